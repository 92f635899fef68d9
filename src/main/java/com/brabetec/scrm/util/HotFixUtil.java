/*
 * Holds the fixed H5 index address; init does no preparation itself and only runs the callback on
 * the activity's UI thread, at once if it is already there.
 */
package com.brabetec.scrm.util;

import android.app.Activity;

/**
 * H5入口准备：入口为线上的H5首页，准备好后在主线程回调
 */
public class HotFixUtil {

    private static final String INDEX_URL = "https://app.example/h5";

    /**
     * 准备H5入口，完成后在主线程回调
     */
    public static void init(Activity activity, Runnable callback) {
        activity.runOnUiThread(callback);
    }

    public static String getIndexUrl() {
        return INDEX_URL;
    }
}
