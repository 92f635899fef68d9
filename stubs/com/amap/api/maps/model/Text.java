// Stand-in for the AMap SDK's Text (not served): a map label kept by its map until removed.
package com.amap.api.maps.model;

import java.util.List;

public class Text {
    private final List<Text> map;
    private final TextOptions options;

    public Text(List<Text> map, TextOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getText() {
        return options.text;
    }

    public void remove() {
        map.remove(this);
    }
}
