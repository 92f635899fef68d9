/*
 * Shows a short toast through the application context, so no activity reference is needed.
 */
package com.brabetec.scrm.util;

import android.widget.Toast;

import com.brabetec.scrm.YYApplication;

/**
 * 全局提示
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(YYApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
