/*
 * Wraps the AMap client for a single position. start builds a once-only, high-accuracy client with
 * this object as its listener, and the one callback destroys that client before reporting.
 */
package com.brabetec.scrm.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brabetec.scrm.YYApplication;

/**
 * 单次定位：取得一次位置后，把纬度、经度以文本交给回调；定位失败时两者都是空串
 */
public class LocationHelper implements AMapLocationListener {

    /**
     * 定位结果回调
     */
    public interface LocationCallback {
        void onLocation(String latitude, String longitude);
    }

    private final LocationCallback callback;
    /**
     * Kept only so onLocationChanged can destroy the client it reports for; it is null until start
     * runs.
     */
    private AMapLocationClient locationClient;

    public LocationHelper(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始定位（高精度，只定位一次）
     */
    public void start() {
        // The application context is used, so the client doesn't hold on to any activity.
        locationClient = locateOnce(YYApplication.getInstance(), this);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // The client is released before the callback, so a callback that calls start again gets a
        // new client rather than a destroyed one.
        locationClient.onDestroy();
        // Error code 0 is the AMap success value; any other code is logged with its message.
        if (location.getErrorCode() == 0) {
            callback.onLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        } else {
            LogUtil.logDebug("LocationHelper", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
            callback.onLocation("", "");
        }
    }

    /**
     * 以高精度只定位一次，结果交给监听者
     */
    public static AMapLocationClient locateOnce(Context context, AMapLocationListener listener) {
        AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        client.setLocationOption(option);
        client.setLocationListener(listener);
        client.startLocation();
        // Callers that pass their own listener own the returned client and must destroy it.
        return client;
    }
}
