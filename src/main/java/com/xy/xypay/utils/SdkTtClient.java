/*
 * Wraps TeaAgent analytics so that it runs only when init was given a usable numeric app id, app
 * name and channel. init sets the shared isTtChannel flag, and every other method checks that flag
 * and does nothing while it is false.
 */
package com.xy.xypay.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

public class SdkTtClient {
    public static boolean isTtChannel;

    static {
        isTtChannel = false;
    }

    public static void init(Context context, String appId, String appName, String channel) {
        // A null or non-numeric appId makes parseInt throw, which leaves aid at 0; for example
        // "12a" gives 0 and disables the client, and "0" disables it too.
        int aid = 0;
        try {
            aid = Integer.parseInt(appId);
        } catch (Exception ignore) {
        }
        if (aid != 0 && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(channel)) {
            TeaAgent.init(TeaConfigBuilder.create(context.getApplicationContext()).
                    setAppName(appName).
                    setChannel(channel).
                    setAid(aid)
                    .createTeaConfig());
            isTtChannel = true;
        } else {
            isTtChannel = false;
        }
    }

    public static void setUserUniqueId(String userUniqueId) {
        if (isTtChannel) {
            TeaAgent.setUserUniqueID(userUniqueId);
        }
    }

    public static void onResume(Context context) {
        if (isTtChannel) {
            TeaAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (isTtChannel) {
            TeaAgent.onPause(context);
        }
    }

    public static void setRegister(String channel) {
        if (isTtChannel) {
            EventUtils.setRegister(channel, true);
        }
    }
}
