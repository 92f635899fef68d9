/*
 * Checks one runtime permission and answers through a two-method callback. When the permission is
 * missing, it starts the system request if the context is an activity, yet still reports denied
 * straight away.
 */
package com.brabetec.scrm.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 相机（及定位等）权限检查
 */
public class CameraPermission {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void checkCamera(Context context, PermissionCallback callback) {
        check(context, Manifest.permission.CAMERA, callback);
    }

    /**
     * 已有该权限时回调onGranted；否则向用户申请权限（context为页面时）并回调onDenied
     */
    public static void check(Context context, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        if (context instanceof Activity) {
            // Request code 0 is used for every permission, so a result handler can't tell these
            // requests apart by code.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 0);
        }
        callback.onDenied();
    }
}
