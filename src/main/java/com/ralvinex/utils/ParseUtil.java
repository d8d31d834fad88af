package com.ralvinex.utils;

/**
 * Numbers sent as text by the server.
 */
public final class ParseUtil {

    /** The integer in value, or 0 when value is null, empty or not an integer. */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // " 42 " gives 42. "4.2", "" and values beyond int range give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
