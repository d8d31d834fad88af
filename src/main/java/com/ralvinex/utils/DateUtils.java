package com.ralvinex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates sent by the server as epoch seconds (gift validity period).
 */
public final class DateUtils {

    /**
     * Formats the epoch seconds in time with pattern in the device's time zone. Text that is not a
     * number is returned as it is.
     */
    public static String formatDate(String time, String pattern) {
        if (time == null) {
            return "";
        }
        long seconds;
        try {
            // Surrounding spaces are accepted. A fraction, an empty value or a number past long
            // range lands in the catch and comes back unchanged.
            seconds = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        // Seconds times 1000 gives the milliseconds Date expects: 90 becomes 90000. A new
        // formatter is made on each call, so none is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
