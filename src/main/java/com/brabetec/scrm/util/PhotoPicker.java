/*
 * Sets up compression, then starts one TakePhoto flow: picking up to maxCount images from the
 * gallery, or capturing one photo, with cropping optional in both cases.
 */
package com.brabetec.scrm.util;

import android.net.Uri;

import com.brabetec.scrm.YYApplication;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

/**
 * 拍照/相册选图：按是否裁剪、是否从相册选取、最多张数交给TakePhoto，结果统一压缩
 */
public class PhotoPicker {
    /**
     * The default of 1 limits gallery picking to a single image until setMaxCount changes it.
     */
    private int maxCount = 1;

    public static PhotoPicker create() {
        return new PhotoPicker();
    }

    /**
     * 相册最多可选张数
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * @param crop 是否裁剪
     * @param pick true 从相册选取，false 拍照
     */
    public void takePhoto(boolean crop, boolean pick, TakePhoto takePhoto) {
        // Compression targets at most 200 KB (200 × 1024 bytes) and 1280 pixels, and is set before
        // either flow starts.
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(1280).create(), false);
        // Default crop options are used; the value is null when cropping is off, since the
        // non-crop calls take none.
        CropOptions cropOptions = crop ? new CropOptions.Builder().create() : null;
        if (pick) {
            if (crop)
                takePhoto.onPickMultipleWithCrop(maxCount, cropOptions);
            else
                takePhoto.onPickMultiple(maxCount);
            return;
        }
        // Capture writes to a fresh file named by milliseconds under the cache's takephoto folder;
        // maxCount plays no part here.
        File file = new File(YYApplication.getInstance().getCacheDir(), "takephoto/" + System.currentTimeMillis() + ".jpg");
        if (crop)
            takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(file), cropOptions);
        else
            takePhoto.onPickFromCapture(Uri.fromFile(file));
    }
}
