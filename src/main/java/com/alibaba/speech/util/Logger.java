/*
 * Static log gate with one global level and an on/off switch. Levels are ordered by ordinal from
 * VERBOSE to ERROR. While enabled, each method compares the configured level with its own and
 * returns early when the configured level is higher. For example, level INFO makes debug return
 * early but not info or error.
 */
package com.alibaba.speech.util;

public class Logger {
    private static LogLevel level = LogLevel.VERBOSE;
    private static boolean is_enabled = true;

    public static void debug(String tag, String msg) {
        if (is_enabled) {
            if (level.ordinal() > LogLevel.DEBUG.ordinal()) return;
        }
    }

    public static void info(String tag, String msg) {
        if (is_enabled) {
            if (level.ordinal() > LogLevel.INFO.ordinal()) return;
        }
    }

    public static void error(String tag, String msg) {
        if (is_enabled) {
            if (level.ordinal() > LogLevel.ERROR.ordinal()) return;
        }
    }

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARNING, ERROR
    }

    public static void enable() {
        is_enabled = true;
    }

    public static void disable() {
        is_enabled = false;
    }

}
