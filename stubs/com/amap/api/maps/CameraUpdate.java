// Stand-in for the AMap SDK's CameraUpdate (not served): a target and zoom, or bounds to fit into the map view (Web Mercator, 256 px tiles).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The bounds' centre, at the largest zoom (3 to 19) that shows them; an unmeasured view keeps the zoom. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) return new CameraPosition(target, zoom);
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        int w = width - 2 * padding, h = height - 2 * padding;
        if (w <= 0 || h <= 0) return new CameraPosition(centre, current.zoom);
        double worldX = 256 * (ne.longitude - sw.longitude) / 360;
        double worldY = 256 * (Projection.mercatorY(ne.latitude) - Projection.mercatorY(sw.latitude)) / (2 * Math.PI);
        double fit = Math.log(Math.min(w / worldX, h / worldY)) / Math.log(2);
        return new CameraPosition(centre, (float) Math.max(3, Math.min(19, fit)));
    }
}
