/*
 * Reads the current time as a Date or Calendar and formats dates through a fresh SimpleDateFormat
 * per call, using the two fixed patterns.
 */
package com.zalbera.service.utils.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Current time and date formatting. */
public class DateUtil {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String SIMPLE_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    public static Date getDate() {
        return new Date();
    }

    public static Date getSystemDateTime() {
        return new Date(System.currentTimeMillis());
    }

    public static Calendar getSystemCalendar() {
        return Calendar.getInstance();
    }

    /**
     * A new formatter each call keeps concurrent callers apart, as SimpleDateFormat keeps state;
     * Locale.US fixes the digits. The plain pattern gives 19 characters for a four-digit year, the
     * .SSS one 23.
     */
    public static String getDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getSystemDateTimeString() {
        return getDateString(getSystemDateTime(), DATE_TIME_PATTERN);
    }

    /** date as yyyy-MM-dd HH:mm:ss.SSS. */
    public static String getSimpleDateString(Date date) {
        return getDateString(date, SIMPLE_DATE_PATTERN);
    }
}
