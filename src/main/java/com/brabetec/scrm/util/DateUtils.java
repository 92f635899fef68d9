/*
 * Formats and parses dates with fixed patterns in the China locale, shifts dates by seconds or
 * days, and compares them by calendar day alone; each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package com.brabetec.scrm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期时间统一为 yyyy-MM-dd HH:mm:ss，时刻为 HH:mm
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME = "HH:mm";

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(date);
    }

    public static String formatDate(Calendar calendar) {
        return formatDate(calendar.getTime());
    }

    public static Date parseDate(String text) {
        // Uses the full date-time pattern as well, so text holding only a date fails to parse and
        // throws.
        return parse(text, DATE_TIME);
    }

    public static Date parseDateTime(String text) {
        return parse(text, DATE_TIME);
    }

    public static Date parseTime(String text) {
        return parse(text, TIME);
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            // A ParseException becomes an unchecked IllegalArgumentException whose message is the
            // rejected text.
            throw new IllegalArgumentException(text, e);
        }
    }

    public static Date addSeconds(Date date, int seconds) {
        // The long multiplier keeps the product in long range; with int math, anything past
        // 2,147,483 seconds would overflow.
        return new Date(date.getTime() + seconds * 1000L);
    }

    public static Date addDays(Date date, int days) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        ca.add(Calendar.DATE, days);
        return ca.getTime();
    }

    /**
     * 按日比较：同一天为0，a早于b为负，晚于b为正
     */
    public static int compareDates(Date a, Date b) {
        // Both days become yyyyMMdd strings, whose fixed width makes text order match day order
        // while the time of day drops out.
        return dayOf(a).compareTo(dayOf(b));
    }

    private static String dayOf(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
    }

    /**
     * 星期序号：周一为1 ... 周日为7
     */
    public static int getDayIndex(Calendar calendar) {
        // DAY_OF_WEEK counts Sunday as 1, so Sunday maps to 0 and then to 7, while Saturday's 7
        // becomes 6.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }
}
