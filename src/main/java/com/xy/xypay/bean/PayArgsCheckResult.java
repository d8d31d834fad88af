package com.xy.xypay.bean;

/**
 * Result of the pay argument check, handed to XYPayCallback.onStart. Failure codes: 8888 SDK not
 * initialised, 1000 no pay args, 1001 no callback, 1002 bad amount, 1003 bad app id, 1004-1011 an
 * empty APP_NAME, APP_ORDER_ID, APP_USER_ID, APP_USER_NAME, NOTIFY_URI, OPEN_UID, PRODUCT_ID or
 * PRODUCT_NAME, 1012 not logged in or bad app key.
 */
public class PayArgsCheckResult {
    /**
     * Fixed at construction, with no setter. The listed codes tell the failures apart.
     */
    private final int code;

    public PayArgsCheckResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
