// Stand-in for the AMap SDK's AMapLocationListener (not served): receives the location client's result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
