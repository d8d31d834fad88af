package com.xy.xypay.inters;

import com.xy.xypay.bean.LogoutResult;

/**
 * Receives the outcome of XYPaySDK.logout.
 */
public interface XYLogoutCallback {
    /**
     * Only code 1001 means the player confirmed leaving.
     */
    void onLogout(LogoutResult logoutResult);
}
