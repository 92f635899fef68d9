/*
 * Posts a version query to the product url and moves the reply onto the UI thread. It then
 * compares the server version with the installed one segment by segment, showing a download dialog
 * or a toast.
 */
package com.brabetec.scrm.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brabetec.scrm.api.ApiClient;
import com.brabetec.scrm.base.BaseActivity;
import com.google.gson.JsonObject;

/**
 * 版本更新检查：向服务器询问当前版本，有新版本时提示下载，否则提示已是最新版本
 */
public class UpdateChecker {

    /**
     * A single instance is created eagerly; it holds no state.
     */
    private static final UpdateChecker instance = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return instance;
    }

    public void checkUpdate(Activity activity) {
        JsonObject request = new JsonObject();
        request.addProperty("TransId", "appVersionLogic");
        request.addProperty("appType", "android_scrm");
        ApiClient.getInstance().postAsync(response -> activity.runOnUiThread(() -> onVersion(activity, response)),
                request, AppInfo.getProductUrl());
    }

    /**
     * 启动页检查后随即关闭，新版本提示显示在当前页面上
     */
    private void onVersion(Activity caller, JsonObject response) {
        Activity activity = caller.isFinishing() ? BaseActivity.current : caller;
        // The reply must carry a DATA object with a version string, plus url and desc when that
        // version is newer; missing members throw.
        JsonObject data = response.get("DATA").getAsJsonObject();
        String version = data.get("version").getAsString();
        if (isNewer(version, AppInfo.getVersionName(activity))) {
            String url = data.get("url").getAsString();
            DialogUtils.showTwoButtonDialog(activity, "发现新版本 " + version, data.get("desc").getAsString(),
                    "以后再说", "立即更新", dialog -> dialog.dismiss(), dialog -> {
                        dialog.dismiss();
                        // The right button opens the url through a view intent.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    });
        } else {
            ToastUtils.showToast("当前已是最新版本");
        }
    }

    /**
     * 按点分的各段数字比较，如 1.10.0 新于 1.9.2
     */
    private static boolean isNewer(String server, String current) {
        String[] a = server.split("\\.");
        String[] b = current.split("\\.");
        // The shorter version is padded with 0 segments, so "2.0" and "2.0.0" are equal and not
        // newer, while "2.1" beats "2.0.5" because 1 > 0 in the second segment.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A segment that isn't an integer makes parseInt throw NumberFormatException.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
