package com.xy.xypay.utils;

import android.content.Context;

import com.xy.xypay.bean.XPayArg;
import com.xy.xypay.inters.XYPayCallback;

/**
 * Back end that XYPaySDK.pay forwards payments to. The facade holds one instance, set in
 * XYPaySDK.init.
 */
public interface PayAnchor {
    /**
     * XYPaySDK.pay calls this on the single instance set in XYPaySDK.init.
     */
    void pay(Context context, XPayArg payArg, XYPayCallback callback);
}
