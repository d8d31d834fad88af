/*
 * Stand-in for the SwiftPass SDK's constants class (com.switfpass.pay.MainApplication), which no
 * Maven registry serves. Only the trade type the pay centre uses.
 */
package com.switfpass.pay;

public class MainApplication {

    /** Trade type of a WeChat H5 (wap) payment. */
    public static final String PAY_WX_WAP = "pay.weixin.wap";
}
