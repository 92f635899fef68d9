/*
 * Opens a remote image in the system viewer once ImageDownloader has it cached locally.
 */
package com.brabetec.scrm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 大图预览：下载到缓存（已缓存的直接用）后交给系统看图；下载失败时不打开
     */
    public static void displayUrl(Context context, String url) {
        ImageDownloader.downloadImage(url, file -> {
            // The download callback runs on the worker thread, so opening the viewer is posted to
            // the main looper.
            if (file != null)
                new Handler(Looper.getMainLooper()).post(() -> SystemUtils.openImageFile(context, file));
        });
    }
}
