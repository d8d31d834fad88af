package com.xy.xypay.bean;

import java.io.Serializable;

/**
 * The game's payment order. It travels to the pay screen as the intent extra "pay.arg", so it
 * must stay Serializable.
 */
public class XPayArg implements Serializable {
    /**
     * Declared, so adding or removing fields does not change the serialized class id.
     */
    private static final long serialVersionUID = 1L;

    public String APP_USER_ID;
    public String NOTIFY_URI;
    /**
     * The amount is a String. PayArgsCheckResult code 1002 reports one that fails the check.
     */
    public String AMOUNT;
    public String APP_EXT1;
    public String APP_EXT2;
    public String APP_NAME;
    public String APP_ORDER_ID;
    public String APP_USER_NAME;
    public String PRODUCT_ID;
    public String OPEN_UID;
    public String SID;
    public String PRODUCT_NAME;
}
