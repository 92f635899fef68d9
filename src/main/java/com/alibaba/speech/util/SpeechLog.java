package com.alibaba.speech.util;

/**
 * 语音识别SDK日志工具类
 */
public class SpeechLog {


    /**
     * 调试级别日志
     *
     * @param module 模块名称
     * @param msg    日志内容
     */
    public static void logDebug(String module, String msg) {
        // The module name gets the "Speech" prefix.
        String moduleName = "Speech" + module;
    }


    /**
     * @param module 模块名称
     * @param msg    日志内容
     */
    public static void logInfo(String module, String msg) {
        String moduleName = "Speech" + module;
    }


    public static void logError(String module, String msg) {
        String moduleName = "Speech" + module;

    }

    public static void logVerbose(String msg) {
    }


    public static void logWarning(String msg) {
    }
}
