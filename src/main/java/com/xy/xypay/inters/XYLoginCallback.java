package com.xy.xypay.inters;

import com.xy.xypay.bean.LoginResult;

/**
 * Receives the outcome of XYPaySDK.login and XYPaySDK.changAccount.
 */
public interface XYLoginCallback {
    /**
     * Tell the outcome apart by loginResult.getCode().
     */
    void onLogin(LoginResult loginResult);
}
