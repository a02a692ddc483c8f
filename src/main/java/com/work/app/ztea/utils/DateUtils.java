/*
 * Formats Date values and server epoch-second strings into fixed patterns, parses "yyyy-MM-dd"
 * back to milliseconds, and compares two such days. Every pattern uses Locale.CHINA and the device
 * time zone.
 */
package com.work.app.ztea.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the lists; server times are epoch seconds.
 */
public class DateUtils {

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat is made per call because the class is not thread-safe, and a
        // shared instance could garble concurrent calls.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** A release or production date. */
    public static String formatTimeToStringYear(Date date) {
        return format("yyyy年MM月dd日", date);
    }

    public static String formatTimeToStringYearHourMinute(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    public static String formatTimeToStringYearMinute(Date date) {
        // Gives the same output as formatTimeToStringYearHourMinute.
        return formatTimeToStringYearHourMinute(date);
    }

    /** The day text that getMillionTime reads back. */
    public static String formatTimeToStringYearMonthDay(Date date) {
        return format("yyyy-MM-dd", date);
    }

    public static String formatTimeToStringYearMonthDayTwo(Date date) {
        return format("yyyy.MM.dd", date);
    }

    public static String formatTimeToStringHourMinuteSecond(Date date) {
        return format("HH:mm:ss", date);
    }

    /** Milliseconds of the start of a "yyyy-MM-dd" day, 0 when the text is no such day. */
    public static long getMillionTime(String day) {
        try {
            // Returns midnight of that day in the device time zone; parse reads from the start and
            // ignores trailing text, so a day followed by a time still parses to that day.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Epoch seconds as a date and time. */
    public static String stampToDate(String seconds) {
        // Multiplies by 1000 to get milliseconds; a non-numeric or null text throws
        // NumberFormatException.
        return format("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(seconds) * 1000));
    }

    /** Epoch seconds as a date. */
    public static String stampToDateYearsMothDay(String seconds) {
        return format("yyyy-MM-dd", new Date(Long.parseLong(seconds) * 1000));
    }

    /** True when day a ("yyyy-MM-dd") comes after day b. */
    public static boolean isDateOneBigger(String a, String b) {
        // Both days go through getMillionTime, so an unparseable day counts as 0 and loses to any
        // valid one, and equal days give false.
        return getMillionTime(a) > getMillionTime(b);
    }
}
