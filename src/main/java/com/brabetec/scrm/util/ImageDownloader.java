/*
 * Downloads an image on a fresh thread into the file cache, named by the MD5 of its url, and hands
 * back the file or null. An existing cache file is returned without any network call.
 */
package com.brabetec.scrm.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载到文件缓存（文件名为地址摘要 + .jpg，与上传后缓存的图片同名，已缓存的不再下载）
 */
public class ImageDownloader {

    public interface Callback {
        /**
         * 在下载线程回调；下载失败时 file 为 null
         */
        void onDownloaded(File file);
    }

    public static void downloadImage(String url, Callback callback) {
        new Thread(() -> callback.onDownloaded(download(url))).start();
    }

    private static File download(String url) {
        File file = new File(AppInfo.getFileCacheDir() + HashUtils.hash(url) + ".jpg");
        if (file.exists())
            return file;
        // The body goes to a .part file that is renamed only after a full copy, so a broken
        // download never sits under the final name and never counts as cached.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                FileUtils.copy(in, out);
            } finally {
                conn.disconnect();
            }
            // A failed rename also reports null to the callback.
            return part.renameTo(file) ? file : null;
        } catch (IOException e) {
            LogUtil.logException("ImageDownloader", url, e);
            // On failure the partial file is removed, so the next attempt starts clean.
            part.delete();
            return null;
        }
    }
}
