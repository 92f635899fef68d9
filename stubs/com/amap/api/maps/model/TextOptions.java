// Stand-in for the AMap SDK's TextOptions (not served): a map label's text, place and colours.
package com.amap.api.maps.model;

public class TextOptions {
    String text;
    LatLng position;
    int fontSize, fontColor, backgroundColor;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int size) {
        fontSize = size;
        return this;
    }

    public TextOptions fontColor(int color) {
        fontColor = color;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }
}
