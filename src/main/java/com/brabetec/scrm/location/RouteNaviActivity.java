/*
 * Navigation runs as a chain of callbacks: onCreate reads the destination and requests one
 * location fix, onLocationChanged turns the fix into a driving-route request, and
 * onCalculateRouteSuccess starts guidance. A failed fix closes the page instead. The navigator is
 * the library's shared instance; this activity registers as its listener and destroys it with the
 * page.
 */
package com.brabetec.scrm.location;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.brabetec.scrm.R;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.util.LocationHelper;
import com.brabetec.scrm.util.LogUtil;
import com.brabetec.scrm.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;

/**
 * 导航：定位一次，规划从当前位置到 "data"（JSON，含 latitude、longitude）所指地点的驾车路线，规划好即开始导航
 */
public class RouteNaviActivity extends BaseActivity implements AMapLocationListener, AMapNaviListener {

    private AMapNaviView naviView;
    private AMapNavi aMapNavi;
    private AMapLocationClient locationClient;
    //终点
    private NaviLatLng endPoint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_navi);
        naviView = findViewById(R.id.navi_view);
        // The navi view needs the saved state forwarded before it is used.
        naviView.onCreate(savedInstanceState);

        JsonObject data = JsonParser.parseString(getIntent().getStringExtra("data")).getAsJsonObject();
        // Both coordinates must be present; the destination stays fixed for the page's lifetime.
        endPoint = new NaviLatLng(data.get("latitude").getAsDouble(), data.get("longitude").getAsDouble());
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);

        locationClient = LocationHelper.locateOnce(this, this);
    }

    /**
     * 没有当前位置就无法规划路线：提示并关闭
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location.getErrorCode() == 0) {
            NaviLatLng start = new NaviLatLng(location.getLatitude(), location.getLongitude());
            // One start, one end and no waypoints; success arrives in onCalculateRouteSuccess.
            aMapNavi.calculateDriveRoute(Collections.singletonList(start), Collections.singletonList(endPoint), null, 0);
        } else {
            LogUtil.logDebug("RouteNaviActivity", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
            ToastUtils.showToast("定位失败，无法导航");
            finish();
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // GPS type drives guidance from real positions rather than a simulation.
        aMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        naviView.onDestroy();
        // Releases the one-shot location client and the shared navigator together with the page.
        locationClient.onDestroy();
        aMapNavi.destroy();
    }
}
