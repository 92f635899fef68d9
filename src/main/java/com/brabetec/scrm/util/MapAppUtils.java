/*
 * Each opener builds its app's own view URI, with the title encoded and the coordinates inserted
 * as given. It then calls open, which checks that the app is installed before starting it.
 */
package com.brabetec.scrm.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 打开第三方地图应用（高德、百度、腾讯）并标出地点；坐标为高德所用的 GCJ-02；未安装时提示
 */
public class MapAppUtils {

    /**
     * Sent as the calling app's name in each map URI.
     */
    private static final String SOURCE = "com.brabetec.scrm";

    public static void openGaodeMap(Context context, String title, String latitude, String longitude) {
        open(context, "com.autonavi.minimap", "高德地图", "androidamap://viewMap?sourceApplication=" + SOURCE
                + "&poiname=" + Uri.encode(title) + "&lat=" + latitude + "&lon=" + longitude + "&dev=0");
    }

    public static void openBaiduMap(Context context, String title, String latitude, String longitude) {
        // coord_type names the point's coordinate system for this app.
        open(context, "com.baidu.BaiduMap", "百度地图", "baidumap://map/marker?location=" + latitude + "," + longitude
                + "&title=" + Uri.encode(title) + "&content=" + Uri.encode(title) + "&coord_type=gcj02&src=" + SOURCE);
    }

    public static void openTencentMap(Context context, String title, String latitude, String longitude) {
        open(context, "com.tencent.map", "腾讯地图", "qqmap://map/marker?marker=coord:" + latitude + "," + longitude
                + ";title:" + Uri.encode(title) + "&referer=" + SOURCE);
    }

    private static void open(Context context, String packageName, String appName, String uri) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // becomes a toast naming the app.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.showToast("未安装" + appName);
            return;
        }
        // setPackage restricts the view intent to that one map app instead of offering a chooser.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName));
    }
}
