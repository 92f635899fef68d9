/*
 * File helpers that resolve a Uri to a filesystem path, report a file's size in megabytes, copy by
 * stream, and delete a directory tree depth first.
 */
package com.brabetec.scrm.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 由 Uri 得到文件路径，取不到时为 null
     */
    public static String getFilePath(Context context, Uri uri) {
        // A file Uri already holds the path and needs no lookup.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris go to the content resolver for the media DATA column, and try-with-resources
        // closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtil.logException("FileUtils", uri.toString(), e);
        }
        return null;
    }

    public static double getFileSizeMb(File file) {
        // Two divisions by 1024 turn bytes into megabytes, e.g. 1,572,864 bytes gives 1.5.
        return file.length() / 1024.0 / 1024.0;
    }

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        // Parent directories are created first so that opening the output stream doesn't fail on a
        // missing folder.
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogUtil.logException("FileUtils", from, e);
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * 删除目录及其下所有文件
     */
    public static void deleteDir(String path) {
        deleteDir(new File(path));
    }

    private static void deleteDir(File file) {
        // listFiles is null for a plain file, which ends the recursion; children are deleted first
        // because a non-empty directory can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
