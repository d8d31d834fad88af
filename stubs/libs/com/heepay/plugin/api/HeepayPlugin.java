/*
 * Stand-in for the Heepay pay plugin (com.heepay.plugin.api.HeepayPlugin), which no Maven
 * registry serves. It takes the order and answers "cancelled/not paid" with a toast: no money
 * moves. Only a test's own call to setTestPaid(true) makes it answer paid.
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

public class HeepayPlugin {

    private static boolean testPaid;

    /** Tests only. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** payInfo: "token_id,agent_id,order_id,pay_type". */
    public static void pay(Activity activity, String payInfo) {
        String[] parts = payInfo == null ? new String[0] : payInfo.split(",", -1);
        boolean complete = parts.length == 4;
        for (String part : parts) {
            complete &= !TextUtils.isEmpty(part);
        }
        String answer = !complete ? "invalid order" : testPaid ? "paid" : "cancelled/not paid";
        Toast.makeText(activity, "Heepay: " + answer, Toast.LENGTH_SHORT).show();
    }
}
