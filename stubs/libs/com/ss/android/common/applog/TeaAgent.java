/*
 * Stand-in for the ByteDance AppLog analytics SDK's TeaAgent (the calls SdkTtClient makes). It
 * sends nothing: it only keeps what it is given. Written from its callers; not the SDK's code.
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
}
