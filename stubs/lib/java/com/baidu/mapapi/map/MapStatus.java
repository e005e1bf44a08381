// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Where the map looks: its centre and zoom level. */
public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom = 12f;

        public Builder() {
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
