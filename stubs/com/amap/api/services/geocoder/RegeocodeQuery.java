// Stand-in for the AMap search SDK's RegeocodeQuery (not served): the point to look up (radius and coordinate type are the server's business and are not kept).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
