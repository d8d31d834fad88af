/*
 * Drives the pay flow end to end under Robolectric. Each test starts a Host and sets the server's
 * pay.* keys through configure. It then sends the game's MGIAP call with a fresh order id through
 * pay. Finally it reads back the screen on top, the toasts, the check marks and the floating view,
 * and the server's orders and reports. order() looks up the order by the orderId that pay last
 * stored, so it only has meaning after a pay. tearDown clears the pay keys again.
 */
package com.dalvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bradevel.mg.Host;
import com.bradevel.mg.MainActivity;
import com.ralvinex.dialog.SelectAutonymDialog;
import com.ralvinex.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;

import sdkserver.PayApi;

/** The pay jobs, from the game's MGIAP call on the started app to the pay SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * The pay.* keys that configure removes before applying new values; a key not listed here
     * would keep its value across configure calls and tests.
     */
    private static final String[] CONFIG = {"alipay", "weixin", "qq", "alipay_type", "weixin_type", "sdk_send"};
    /**
     * The toast text expected when a pay SDK returns without a payment; some routes expect it
     * bare, others behind a prefix.
     */
    private static final String WAITING = "cancelled/not paid";
    /** What the WeChat SDK says when it is given a pay request and no WeChat app is installed. */
    private static final String NO_WECHAT = "WeChat SDK: sendReq failed for wechat app signature check failed";

    /**
     * Set by start and used by every helper; tearDown only resets configuration when a test got as
     * far as creating it.
     */
    private Host host;
    /**
     * Written by pay and read by order() to find that pay's server order.
     */
    private String orderId;

    /**
     * Keeps the new Host in the field before configuring, because configure writes through
     * host.server.
     */
    private Host start(Object... config) throws Exception {
        host = Host.start();
        configure(config);
        return host;
    }

    /** Sets the server's pay configuration: key, value, ...; the keys not given are back to their defaults. */
    private void configure(Object... config) {
        // Removing every known key first means each configure call starts from the server
        // defaults, so keys given in an earlier call do not linger.
        for (String key : CONFIG) {
            host.server.state.remove("pay." + key);
        }
        // Reads config as key, value pairs; an odd count throws on config[i + 1]. For example
        // configure("weixin", 1, "qq", 1) puts pay.weixin = 1 and pay.qq = 1.
        for (int i = 0; i < config.length; i += 2) {
            host.server.state.put("pay." + config[i], config[i + 1]);
        }
    }

    @After
    public void tearDown() {
        if (host != null) {
            // With no arguments configure only removes, so every pay key the test set is cleared.
            configure();
        }
    }

    /** The game's MGIAP call for a new order; key, value pairs replace the game's values. */
    private void pay(String... change) throws Exception {
        // nanoTime gives each pay a distinct order id, so order() picks out this pay's order among
        // all the orders the server holds.
        orderId = "order-" + System.nanoTime();
        // The baseline request has every field filled; openUID comes from the uid stored in the
        // preferences.
        JSONObject json = new JSONObject().put("appUserID", "role1").put("callback_url", "https://game.example/notify")
                .put("amount", "6").put("appName", "Security").put("appOrderID", orderId).put("appUserName", "hero")
                .put("productId", "p60").put("openUID", PreferenceUtils.getUid(host.app())).put("SID", "s1")
                .put("productName", "60 gems");
        // Pairs replace or add fields; a null value makes JSONObject.put drop the key, which is
        // how argumentCheck leaves appName out entirely.
        for (int i = 0; i < change.length; i += 2) {
            json.put(change[i], change[i + 1]);
        }
        // Drains earlier toasts so the test's next newToasts() call returns only those raised by
        // this pay.
        host.newToasts();
        host.js("MGIAP", json.toString());
    }

    /** The server's order for the game's order of the last pay, or null. */
    private JSONObject order() throws Exception {
        // Scans every server order linearly; null means the pay never created one, as when it is
        // gated or refused.
        for (JSONObject o : PayApi.orders(host.server).values()) {
            if (o.getString("app_order_id").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private boolean checked(String id) {
        ImageView check = (ImageView) host.view(id);
        // Compares the resource the check's drawable was created from with the selection_checked
        // drawable; any other image counts as unchecked.
        return shadowOf(check.getDrawable()).getCreatedFromResId()
                == host.app().getResources().getIdentifier("selection_checked", "drawable", host.app().getPackageName());
    }

    /**
     * True when some shown window-manager view is not the decor view of an activity in host.stack,
     * that is, when an overlay added outside the activities is visible.
     */
    private boolean floatBall() {
        WindowManager wm = (WindowManager) host.app().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            boolean screen = false;
            for (int i = 0; i < host.stack.size(); i++) {
                // |= keeps scanning the whole stack; screen ends true if any activity's decor view
                // is v.
                screen |= host.stack.get(i).get().getWindow().getDecorView() == v;
            }
            if (!screen && v.isShown()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void argumentCheck() throws Exception {
        start();
        // Each case blanks one field and expects that field's own toast text.
        String[][] cases = {{"amount", "金额无效"}, {"appOrderID", "订单号无效"}, {"appUserName", "角色名为空"},
                {"callback_url", "通知服务器地址为空"}};
        for (String[] c : cases) {
            pay(c[0], "");
            assertTrue(c[0], host.newToasts().contains(c[1]));
            // A rejected pay must leave MainActivity on top, with no pay screen opened.
            host.top(MainActivity.class);
        }
        pay("appName", null); // the game may leave its app name out
        host.top(PayCenterActivity.class);
    }

    @Test
    public void realNameGate() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> config = (Map<String, Object>) Host.bare().server.state.get("config");
        // The config map belongs to the shared server, and put returns the old value, so the
        // finally block puts it back even when an assertion fails.
        Object before = config.put("auth_pay", 1);
        try {
            start();
            pay();
            host.top(SelectAutonymDialog.class);
            // Closing the real-name dialog drops the pay: the game screen returns, the floating
            // view is shown again, and no server order exists.
            host.click("mImageClosed");
            host.top(MainActivity.class);
            assertTrue(floatBall());
            assertEquals(null, order());

            pay();
            host.top(SelectAutonymDialog.class);
            // While the dialog is up, the floating view is hidden.
            assertFalse(floatBall());
            host.click("mTextRealName").type("mEditRealName", "张三").type("mEditCardNum", "11010519491231002X");
            host.click("mLayoutConfirm");
            host.top(PayCenterActivity.class);
        } finally {
            config.put("auth_pay", before);
        }
    }

    @Test
    public void payCentre() throws Exception {
        start();
        pay("amount", "6.5");
        host.top(PayCenterActivity.class);
        // The amount is shown as given, 6.5, with no rounding.
        assertEquals("￥ 6.5元", host.text("recharge_money"));
        assertFalse(floatBall());
        host.click("qqPay");
        // Choosing one pay row leaves the other rows unchecked.
        assertTrue(checked("qqCheck") && !checked("wechatCheck") && !checked("alipayCheck"));
        host.click("alipayContainer");
        assertTrue(checked("alipayCheck") && !checked("qqCheck"));
        host.click("closeButton");
        host.top(MainActivity.class);
        // Closing the pay centre reports "close <uid>" to the server.
        assertTrue(PayApi.reports(host.server).contains("close " + PreferenceUtils.getUid(host.app())));
        assertTrue(floatBall());

        // WeChat and QQ off: only Alipay shows, and it is the one checked.
        configure("weixin", 1, "qq", 1);
        pay();
        assertEquals(View.GONE, host.view("wechatContainer").getVisibility());
        assertEquals(View.GONE, host.view("qqPay").getVisibility());
        assertEquals(View.VISIBLE, host.view("alipayContainer").getVisibility());
        assertTrue(checked("alipayCheck") && !checked("wechatCheck"));
    }

    /** Each route the configuration can choose: row, type key and value, the server's route, what the pay SDK answered. */
    @Test
    public void eachRouteReachesItsPaySdk() throws Exception {
        start();
        // Rows whose last value is null expect the pay centre to load a cashier page instead of a
        // toast. The QQ row with alipay_type 3 expects route alipay, not alipay/quick.
        String[][] routes = {
                {"alipayContainer", "alipay_type", "3", "alipay/quick", WAITING},
                {"alipayContainer", "alipay_type", "0", "alipay", null},
                {"alipayContainer", "alipay_type", "1", "alipay/suz", null},
                {"qqPay", "alipay_type", "3", "alipay", null},
                {"alipayContainer", "alipay_type", "2", "hfb/alipay", "Heepay: " + WAITING},
                {"wechatContainer", "weixin_type", "0", "weixin/official", NO_WECHAT},
                {"wechatContainer", "weixin_type", "7", "weixin/official", NO_WECHAT},
                {"wechatContainer", "weixin_type", "1", "weixin", "SwiftPass: " + WAITING},
                {"wechatContainer", "weixin_type", "2", "hfb/weixin", "Heepay: " + WAITING},
                {"wechatContainer", "weixin_type", "3", "weixin/current", "Bramelio: " + WAITING}};
        for (String[] r : routes) {
            // configure clears the other type key, so each row sets only its own route choice.
            configure(r[1], Integer.valueOf(r[2]));
            // Clears the log so only this pay's WeChat SDK messages are read.
            ShadowLog.clear();
            pay();
            host.click(r[0]).click("payButton");
            // Every route must create an order; a null here makes getString throw.
            JSONObject order = order();
            assertEquals(r[3], order.getString("route"));
            if (r[4] != null) {
                List<String> toasts = host.newToasts();
                // The WeChat SDK writes to the log under this tag rather than showing a toast. Its
                // messages join the toast list with the prefix NO_WECHAT carries.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
                    toasts.add("WeChat SDK: " + item.msg);
                }
                assertTrue(r[3] + " " + toasts, toasts.contains(r[4]));
            } else {
                // The cashier routes keep the pay centre on top with its pay panel gone. Its web
                // view is at PAY_URL + "/cashier?f_id=" plus the order's f_id.
                PayCenterActivity pc = host.top(PayCenterActivity.class);
                assertEquals(View.GONE, host.view("ll_pay_center").getVisibility());
                assertEquals(PayApi.PAY_URL + "/cashier?f_id=" + order.getString("f_id"),
                        shadowOf(pc.mWebView).getLastLoadedUrl());
            }
            // Some routes leave the pay centre open and others do not; it is closed first so every
            // row starts again from MainActivity.
            Activity top = host.top();
            if (top instanceof PayCenterActivity) {
                host.click("closeButton");
            }
            host.top(MainActivity.class);
        }
    }

    @Test
    public void refusedOrderShowsServerMessage() throws Exception {
        start("alipay_type", 0);
        // 5000 is over the server's single-pay limit. The refusal's message appears as a toast, no
        // order is kept, and the pay panel stays visible.
        pay("amount", "5000");
        host.click("alipayContainer").click("payButton");
        assertTrue(host.newToasts().contains("单笔充值不能超过2000元"));
        assertEquals(null, order());
        assertEquals(View.VISIBLE, host.view("ll_pay_center").getVisibility());
    }

    @Test
    public void orderReportWhenSdkSend() throws Exception {
        start("weixin_type", 1);
        pay();
        host.click("wechatContainer").click("payButton");
        // With sdk_send unset, no report names this order.
        assertFalse(PayApi.reports(host.server).toString().contains(orderId));

        // sdk_send is given as the string "1", while the type keys are Integers; with it set, the
        // report is "send <orderId> 1".
        configure("weixin_type", 1, "sdk_send", "1");
        pay();
        host.click("wechatContainer").click("payButton");
        assertTrue(PayApi.reports(host.server).contains("send " + orderId + " 1"));
    }
}
