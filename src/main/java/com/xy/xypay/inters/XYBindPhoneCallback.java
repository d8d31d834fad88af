package com.xy.xypay.inters;

import com.xy.xypay.bean.BindPhoneResult;

/**
 * Receives the bound-phone state from XYPaySDK.showBindPhone and XYPaySDK.getBindPhone.
 */
public interface XYBindPhoneCallback {
    /**
     * The result carries the user id, the bound flag and the number.
     */
    void onBindPhone(BindPhoneResult bindPhoneResult);
}
