/*
 * Stand-in for the WeChat SDK's API factory (obfuscated class com.a.a.b.f.b), which no Maven
 * registry serves. Its API takes a complete pay request for the app id it was made for and
 * answers "cancelled/not paid" with a toast: no money moves. Only a test's own call to
 * setTestPaid(true) makes it answer paid.
 */
package com.a.a.b.f;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class b {

    private static boolean testPaid;

    /** Tests only. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static a a(final Context context, final String appId) {
        return new a() {
            @Override
            public boolean a(com.a.a.b.e.a req) {
                String[] fields = {req.c, req.d, req.e, req.f, req.g, req.h, req.i};
                boolean complete = !TextUtils.isEmpty(appId) && appId.equals(req.c);
                for (String field : fields) {
                    complete &= !TextUtils.isEmpty(field);
                }
                String answer = !complete ? "invalid request" : testPaid ? "paid" : "cancelled/not paid";
                Toast.makeText(context, "WeChat: " + answer, Toast.LENGTH_SHORT).show();
                return complete;
            }
        };
    }
}
