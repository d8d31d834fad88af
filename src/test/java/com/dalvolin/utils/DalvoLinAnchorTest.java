/*
 * Calls DalvoLinAnchor.pay directly and checks which single code the callback's onStart receives
 * for a bad argument or environment, and that no activity is started. setUp installs a
 * PayResultExcutor into XYPaySDK and stores an appid preference, so each test changes one
 * condition from a passing setup. codes collects every onStart code and is cleared between calls
 * within a test.
 */
package com.dalvolin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.draritia.event.util.PayResultExcutor;
import com.ralvinex.utils.BaseAnchorImpl;
import com.xy.xypay.bean.PayArgsCheckResult;
import com.xy.xypay.bean.XPayArg;
import com.xy.xypay.inters.XYPayCallback;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DalvoLinAnchorTest {

    private Application app;
    /**
     * Every code passed to onStart, in call order; payAndExpect requires exactly one.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private final XYPayCallback callback = new XYPayCallback() {
        @Override
        public void onStart(PayArgsCheckResult result) {
            codes.add(result.getCode());
        }

        @Override
        public void onPayFinished(int code) {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reset before each test because sdkAppAndLoginCodes sets it to null to get code 8888.
        XYPaySDK.mPayExcutor = new PayResultExcutor();
        // The appid under the com.xylogin.token preferences; sdkAppAndLoginCodes clears it to
        // reach code 1003.
        app.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE).edit().putString("appid", "10001").commit();
    }

    /**
     * All fields are filled, so each test breaks just one of them.
     */
    private static XPayArg payArg() {
        XPayArg arg = new XPayArg();
        arg.APP_USER_ID = "role1";
        arg.NOTIFY_URI = "https://game.example/notify";
        arg.AMOUNT = "6";
        arg.APP_NAME = "Security";
        arg.APP_ORDER_ID = "order-1";
        arg.APP_USER_NAME = "hero";
        arg.PRODUCT_ID = "p1";
        arg.OPEN_UID = "u1";
        arg.SID = "s1";
        arg.PRODUCT_NAME = "60 gems";
        return arg;
    }

    private void payAndExpect(XPayArg arg, int code) {
        new DalvoLinAnchor().pay(app, arg, callback);
        assertEquals(Arrays.asList(code), codes);
        // A rejected pay must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingAmount() {
        XPayArg arg = payArg();
        arg.AMOUNT = "";
        payAndExpect(arg, 1002);
    }

    @Test
    public void missingTextGivesItsCode() throws Exception {
        String[] fields = {"APP_NAME", "APP_ORDER_ID", "APP_USER_ID", "APP_USER_NAME", "NOTIFY_URI", "OPEN_UID",
                "PRODUCT_ID", "PRODUCT_NAME"};
        for (int i = 0; i < fields.length; i++) {
            XPayArg arg = payArg();
            // Codes follow field order from 1004: APP_NAME gives 1004, APP_ORDER_ID 1005, up to
            // PRODUCT_NAME 1011. Even indexes set "" and odd ones null, so both empty and null
            // input are covered.
            XPayArg.class.getField(fields[i]).set(arg, i % 2 == 0 ? "" : null);
            codes.clear();
            payAndExpect(arg, 1004 + i);
        }
    }

    @Test
    public void sdkAppAndLoginCodes() {
        // A valid argument still gives 1012 when no login has succeeded.
        BaseAnchorImpl.sIsLoginSuccess = false;
        payAndExpect(payArg(), 1012);

        codes.clear();
        // A null argument gives 1000.
        payAndExpect(null, 1000);

        codes.clear();
        // With no callback there is nowhere to send a code; the call must still start nothing.
        new DalvoLinAnchor().pay(app, payArg(), null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // An app whose manifest gives no APP_ID.
        app.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE).edit().clear().commit();
        // getPackageName names a package that is not installed, so no manifest data can be read
        // for it.
        Context noAppId = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "example.no.such.app";
            }
        };
        new DalvoLinAnchor().pay(noAppId, payArg(), callback);
        assertEquals(Arrays.asList(1003), codes);

        codes.clear();
        // Without an executor in XYPaySDK the code is 8888.
        XYPaySDK.mPayExcutor = null;
        payAndExpect(payArg(), 8888);
    }
}
