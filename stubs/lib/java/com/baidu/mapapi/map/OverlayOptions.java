// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
package com.baidu.mapapi.map;

/** Describes an overlay; BaiduMap.addOverlay turns it into one. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
