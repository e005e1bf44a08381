// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Screen to map positions for a view of the given size showing the given status: the view's
 * centre is the status target, and one pixel spans 360 / (256 * 2^zoom) degrees (a flat
 * approximation; nothing is drawn anyway).
 */
public class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, status.zoom));
        double lng = status.target.longitude + (point.x - width / 2.0) * degreesPerPixel;
        double lat = status.target.latitude - (point.y - height / 2.0) * degreesPerPixel;
        lat = Math.max(-85, Math.min(85, lat));
        return new LatLng(lat, lng);
    }
}
