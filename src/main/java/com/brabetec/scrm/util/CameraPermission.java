package com.brabetec.scrm.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 相机权限检查
 */
public class CameraPermission {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * 已有相机权限时回调onGranted；否则向用户申请权限（context为页面时）并回调onDenied
     */
    public static void checkCamera(Context context, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 0);
        }
        callback.onDenied();
    }
}
