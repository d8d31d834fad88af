/*
 * Stand-in for the ByteDance AppLog analytics SDK's TeaAgent (the calls SdkTtClient makes). It
 * sends nothing: it only keeps what it is given, so that it can be inspected. Written from its
 * callers; not the SDK's code.
 */
package com.ss.android.common.applog;

import android.content.Context;

public final class TeaAgent {
    private static TeaConfig config;
    private static String userUniqueID;
    private static Context resumed;

    private TeaAgent() {
    }

    public static synchronized void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueID = id;
    }

    public static synchronized void onResume(Context context) {
        resumed = context;
    }

    /** Ends the session of context; a pause for a screen that is not the resumed one is ignored. */
    public static synchronized void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }

    /** The config given to init, or null before init. */
    public static synchronized TeaConfig getConfig() {
        return config;
    }

    /** The last user id set; null when none was set or it was cleared. */
    public static synchronized String getUserUniqueID() {
        return userUniqueID;
    }

    /** The screen between onResume and onPause, or null. */
    public static synchronized Context getResumedContext() {
        return resumed;
    }
}
