// Stand-in for the AMap navigation SDK's AMapNaviPath (not served): the route's points, start to end.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> points;

    public AMapNaviPath(List<NaviLatLng> points) {
        this.points = points;
    }

    public NaviLatLng getStartPoint() {
        return points.get(0);
    }

    public NaviLatLng getEndPoint() {
        return points.get(points.size() - 1);
    }
}
