/*
 * Parses and formats times with a new SimpleDateFormat in the US locale on each call, so no
 * formatter is shared between threads.
 */
package com.elvelin.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** The time of text in millis, or -1 when it does not match the pattern. */
    public static long parseTime(String pattern, String text) {
        try {
            // Null text also gives -1, since this catch takes any exception.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public static String formatTime(String pattern, long millis) {
        // Uses the device's default time zone, as parseTime does.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
