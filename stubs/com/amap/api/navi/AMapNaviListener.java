// Stand-in for the AMap navigation SDK's AMapNaviListener (not served): told when a route is ready (the stand-in's routes always are).
package com.amap.api.navi;

public interface AMapNaviListener {
    void onCalculateRouteSuccess(int[] routeIds);
}
