/*
 * Stand-in for the ByteDance AppLog analytics SDK's TeaConfig: the settings TeaAgent.init takes,
 * built by TeaConfigBuilder. Written from its callers; not the SDK's code.
 */
package com.ss.android.common.applog;

import android.content.Context;

public final class TeaConfig {
    final Context context;
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
