package com.xy.xypay.inters;

/**
 * Receives the outcome of the real-name check (XYPaySDK.pay runs it before paying).
 */
public interface XYRecfectCallback {
    /**
     * Real-name check passed.
     */
    void onSuccess();

    /**
     * Real-name check failed.
     */
    void onFail();
}
