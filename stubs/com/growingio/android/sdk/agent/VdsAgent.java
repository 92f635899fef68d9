// Stand-in for the GrowingIO SDK's VdsAgent (analytics, not served): no type is tracked, every report is a no-op.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

public class VdsAgent {

    /** 不埋点任何类型 */
    public static boolean isRightClass(String className, String method, String signature, String type) {
        return false;
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showPopupMenu(PopupMenu menu) {
    }

    public static void loadUrl(Object webView, String url) {
    }

    public static void setWebChromeClient(Object webView, Object client) {
    }

    public static void onClick(Object target, View view) {
    }

    public static void onProgressChangedStart(Object webView, int progress) {
    }

    public static void onProgressChangedEnd(Object webView, int progress) {
    }

    public static void onLocationChanged(Object target, Object location) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean visible) {
    }
}
