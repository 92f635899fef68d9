/*
 * Thin wrappers over android.util.Log, including a splitter for long text and a formatter for
 * argument lists.
 */
package com.brabetec.scrm.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final int MAX_LENGTH = 3000;

    public static void logDebug(String tag, String msg) {
        // String.valueOf lets a null message log as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * 分段输出超过单条日志长度的内容
     */
    public static void logLong(String tag, String msg) {
        // Each pass logs up to 3000 characters, so 7000 characters give three lines of 3000, 3000
        // and 1000; an empty message logs nothing.
        for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
            Log.d(tag, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH)));
        }
    }

    /**
     * 输出内容及其参数
     */
    public static void logWithArgs(String tag, String msg, String... args) {
        Log.d(tag, msg + " " + java.util.Arrays.toString(args));
    }
}
