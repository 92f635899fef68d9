package com.brabetec.scrm.util;

import android.app.Activity;

/**
 * H5入口准备：确定首页地址后回调
 */
public class HotFixUtil {

    private static final String DEFAULT_INDEX_URL = "https://app.example/h5";

    private static String indexUrl;

    /**
     * 准备H5入口，完成后在主线程回调
     */
    public static void init(Activity activity, Runnable callback) {
        indexUrl = DEFAULT_INDEX_URL;
        activity.runOnUiThread(callback);
    }

    public static String getIndexUrl() {
        return indexUrl;
    }
}
