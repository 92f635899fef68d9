/*
 * Null-safe emptiness checks and a number formatter; 0.## gives at most two decimals, e.g. 3.456
 * becomes "3.46" and 2.0 becomes "2".
 */
package com.brabetec.scrm.util;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * 保留两位小数，去掉末尾的0
     */
    public static String formatNumber(double number) {
        return new DecimalFormat("0.##").format(number);
    }
}
