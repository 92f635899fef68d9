// Stand-in for the AMap SDK's Projection (not served): the visible region worked out from the camera and the map view's size (Web Mercator, 256 px tiles).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        double worldPx = 256 * Math.pow(2, camera.zoom);
        double halfLon = width / 2.0 / worldPx * 360, halfY = height / 2.0 / worldPx * 2 * Math.PI;
        LatLng t = camera.target;
        double y = mercatorY(t.latitude);
        return new VisibleRegion(new LatLngBounds(new LatLng(latitude(y - halfY), t.longitude - halfLon),
                new LatLng(latitude(y + halfY), t.longitude + halfLon)));
    }

    static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(mercatorY)));
    }
}
