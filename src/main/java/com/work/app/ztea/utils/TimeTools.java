/*
 * Compares timestamp strings as text and turns remaining milliseconds into countdown strings.
 */
package com.work.app.ztea.utils;

import java.util.Locale;

/**
 * Promotion times and countdown texts.
 */
public class TimeTools {

    /** Below 0 when a is before b; both are "yyyy-MM-dd HH:mm:ss", which sort as text. */
    public static int timeCompare(String a, String b) {
        return a.compareTo(b);
    }

    /** A countdown as "HH:mm:ss". */
    public static String getCountTimeByLong(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap at 24: 90061000 ms (1 day, 1 h, 1 min, 1 s) gives "25:01:01".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** What is left of a countdown below one day, shown after its day count. */
    public static String getCountTimeByLongTime(long millis) {
        long seconds = millis / 1000;
        // Hours wrap at 24 and the days are left to the caller: the same 90061000 ms gives
        // "01时01分01秒".
        return String.format(Locale.CHINA, "%02d时%02d分%02d秒", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
    }
}
