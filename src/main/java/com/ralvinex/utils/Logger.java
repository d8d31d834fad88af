package com.ralvinex.utils;

import android.util.Log;

/**
 * 日志
 *
 * Logs only while debugging is switched on for the SDK's tag
 * ("adb shell setprop log.tag.xy DEBUG"): request logs carry the parameters, passwords included.
 */
public final class Logger {

    private static final String TAG = "xy";

    public static boolean isDebug() {
        // The property checked is for TAG, even when d or e are given another tag.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf logs a null msg as "null" instead of handing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
