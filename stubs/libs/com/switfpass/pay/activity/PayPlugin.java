/*
 * Stand-in for the SwiftPass SDK's pay entry (com.switfpass.pay.activity.PayPlugin), which no
 * Maven registry serves. It takes the order and answers "cancelled/not paid" with a toast: no
 * money moves. Only a test's own call to setTestPaid(true) makes it answer paid.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    private static boolean testPaid;

    /** Tests only. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        boolean complete = msg != null && !TextUtils.isEmpty(msg.getTokenId()) && !TextUtils.isEmpty(msg.getTradeType());
        String answer = !complete ? "invalid order" : testPaid ? "paid" : "cancelled/not paid";
        Toast.makeText(activity, "SwiftPass: " + answer, Toast.LENGTH_SHORT).show();
    }
}
