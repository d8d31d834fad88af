/*
 * Stand-in for the ByteDance AppLog analytics SDK's EventUtils (the register event SdkTtClient
 * reports). It sends nothing: it only keeps the events, as it is given them. Written
 * from its callers; not the SDK's code.
 */
package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.List;

public final class EventUtils {
    private static final List<String> registers = new ArrayList<String>();

    private EventUtils() {
    }

    /**
     * Records a registration by method (e.g. "onekey", "mobile", "account"); only successful ones
     * are kept.
     */
    public static synchronized void setRegister(String method, boolean success) {
        if (success) {
            registers.add(method);
        }
    }

}
