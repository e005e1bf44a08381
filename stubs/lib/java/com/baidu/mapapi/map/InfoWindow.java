// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
package com.baidu.mapapi.map;

/** A pop-up over the map; the code only declares fields of this type. */
public class InfoWindow {
    private InfoWindow() {
    }
}
