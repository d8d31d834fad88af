package com.xy.xypay.inters;

import com.xy.xypay.bean.PayArgsCheckResult;

/**
 * Receives the argument check of XYPaySDK.pay (onStart) and, later, the payment result code
 * (onPayFinished, one of XYPaySDK.XYPay_RESULT_CODE_*).
 */
public interface XYPayCallback {
    /**
     * Called first with the argument check result.
     */
    void onStart(PayArgsCheckResult result);

    /**
     * Called later with one of the XYPay_RESULT_CODE_* values.
     */
    void onPayFinished(int code);
}
