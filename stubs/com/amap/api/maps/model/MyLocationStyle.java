// Stand-in for the AMap SDK's MyLocationStyle (not served): how the my-location layer would look; kept, not drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    int myLocationType, strokeColor, radiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}
