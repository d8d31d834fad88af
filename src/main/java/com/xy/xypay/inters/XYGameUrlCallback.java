package com.xy.xypay.inters;

/**
 * Receives the H5 game address asked for with XYPaySDK.getH5GameUrl.
 */
public interface XYGameUrlCallback {
    /**
     * The address arrives as a single String.
     */
    void onGameUrlGetDone(String url);
}
