// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int bgColor;
    private int fontColor;
    private int fontSize;
    private int rotate;

    public TextOptions() {
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int color) {
        this.bgColor = color;
        return this;
    }

    public TextOptions fontColor(int color) {
        this.fontColor = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        this.fontSize = size;
        return this;
    }

    public TextOptions rotate(int rotate) {
        this.rotate = rotate;
        return this;
    }

    @Override
    Overlay createOverlay() {
        // Gives a plain Overlay ignoring every option, unlike the SDK, which builds a drawn text
        // overlay.
        return new Overlay();
    }
}
