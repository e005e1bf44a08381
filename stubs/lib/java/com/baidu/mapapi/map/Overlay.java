// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
package com.baidu.mapapi.map;

/** Something added to the map (a marker, a text). The stand-in keeps it and draws nothing. */
public class Overlay {
    Overlay() {
    }
}
