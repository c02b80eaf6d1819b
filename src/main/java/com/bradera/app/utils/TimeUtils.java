package com.bradera.app.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times. A time comes either as epoch milliseconds (digits only) or as
 * "yyyy-MM-dd HH:mm:ss" (also "yyyy-MM-dd HH:mm" and "yyyy-MM-dd"); anything else is returned
 * unchanged, null as "".
 */
public class TimeUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Year-month-day, e.g. "2024-03-05".
     */
    public static String toNYR(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * Year-month-day hour:minute, e.g. "2024-03-05 14:07".
     */
    public static String toNYRSF(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    private static String format(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = parse(time.trim());
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        // Any all-digit string is read as epoch milliseconds, so "20240305" is not taken as a
        // date.
        if (time.matches("\\d+")) {
            try {
                return new Date(Long.parseLong(time));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // Longest pattern first: parse(String) ignores trailing text, so "yyyy-MM-dd" tried first
        // would accept a full timestamp and drop its time.
        for (String p : PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.CHINA);
            // Rejects out-of-range fields such as month 13 instead of rolling them over.
            sdf.setLenient(false);
            try {
                return sdf.parse(time);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
