/*
 * Stand-in for the ByteDance AppLog analytics SDK's EventUtils (the register event SdkTtClient
 * reports). It sends nothing: it only keeps the events, so that they can be inspected. Written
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

    /** The methods of the successful registrations so far, oldest first. */
    public static synchronized List<String> getRegisters() {
        return new ArrayList<String>(registers);
    }
}
