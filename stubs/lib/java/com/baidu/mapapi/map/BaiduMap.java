// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a map: its status (centre, zoom), overlays and device location. Nothing is drawn;
 * animated changes are applied at once. Touches on the MapView reach the OnMapTouchListener.
 */
public class BaiduMap {
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    private final MapView view;
    private MapStatus mapStatus;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;
    private OnMapTouchListener onMapTouchListener;
    private OnMarkerDragListener onMarkerDragListener;

    BaiduMap(MapView view, MapStatus initial) {
        this.view = view;
        this.mapStatus = initial != null ? initial : new MapStatus.Builder().build();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            mapStatus = update.applyTo(mapStatus);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public Projection getProjection() {
        return new Projection(mapStatus, view.getWidth(), view.getHeight());
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.onMapTouchListener = listener;
    }

    /**
     * The listener is only kept: no marker can be dragged here, so it is never called, whereas the
     * SDK calls it while a draggable marker is dragged.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.onMarkerDragListener = listener;
    }

    void dispatchTouch(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
    }
}
