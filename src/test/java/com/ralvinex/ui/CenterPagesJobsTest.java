/*
 * Exercises the user centre's other pages against the local SDK server: account security, pay
 * history, gifts, forum, customer service, game centre, the logout download box and the agreement
 * page. Each web page is checked twice: by the URL its WebView last loaded, and by fetching that
 * URL directly to read the HTML it serves. Links to other sites must go to the browser and not to
 * the page's WebView. Gift tests read the button texts from list rows that are laid out by hand.
 * The logout tests change the server's config and put the old value back in a finally block.
 */
package com.ralvinex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevel.mg.Host;
import com.ralvinex.account.AccountManager;
import com.ralvinex.adapter.GiftAdapter;
import com.ralvinex.adapter.GiftCallback;
import com.ralvinex.bean.GiftBean;
import com.ralvinex.dialog.DownloadBoxDialog;
import com.ralvinex.fragment.GiftFragment;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.FloatWindowLauncher;
import com.ralvinex.utils.JsonUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.bean.LogoutResult;
import com.xy.xypay.inters.XYLogoutCallback;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdkserver.SdkServer;

/** The user centre's detail pages, gifts, web pages, logout box and agreement. */
@RunWith(RobolectricTestRunner.class)
public class CenterPagesJobsTest {

    /** Starts the app (it logs in) and opens the user centre on tab, as the float ball does. */
    private static Host center(int tab) throws Exception {
        Host host = Host.start();
        // Opens the centre straight on the given tab, without tapping the ball.
        FloatWindowLauncher.launch(host.app(), tab);
        host.settle();
        host.top(UserCenterActivity.class);
        return host;
    }

    private static String loaded(Host host) {
        // The URL last loaded into the WebView found in the top activity's view tree.
        return shadowOf(Host.findWebView(host.top().getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Reads 8192 bytes at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String page(String url) throws Exception {
        // The page is decoded as UTF-8, so the text checks can match the served HTML.
        return new String(fetch(url), "UTF-8");
    }

    /** A link to another site leaves the page's WebView, and its bridge, for the browser. */
    private static void outsideLinkOpensTheBrowser(Host host) throws Exception {
        WebView web = Host.findWebView(host.top().getWindow().getDecorView());
        String was = shadowOf(web).getLastLoadedUrl();
        // true means the WebView won't load the URL itself. The URL it last loaded must stay the
        // same, and the host's last outside intent must carry the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        host.settle();
        assertEquals(was, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/page", host.outside.get(host.outside.size() - 1).getDataString());
    }

    /** The claim buttons of the gift list, in order. */
    private static List<String> giftButtons(Host host) {
        ListView list = (ListView) host.view("listView");
        // A ListView has child rows only after measure and layout. At 480 by 2000 pixels, only the
        // rows that fit are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The button id is looked up by name in the app's package resources.
            out.add(((TextView) list.getChildAt(i).findViewById(list.getResources()
                    .getIdentifier("ling_gift_tv", "id", host.app().getPackageName()))).getText().toString());
        }
        return out;
    }

    private static File waitForFile(Host host, File file) throws Exception {
        // The download finishes on another thread, so the check settles up to 100 times while
        // waiting for the file.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            host.settle();
        }
        assertTrue(file + " downloaded", file.exists());
        return file;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> config(SdkServer server) {
        return (Map<String, Object>) server.state.get("config");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void accountSecurityAndPayHistory() throws Exception {
        Host host = Host.start();
        // Here the accounts map is keyed by account name. A phone set there before the centre
        // opens shows on the security page.
        String name = PreferenceUtils.getAccountName(host.app());
        ((Map<String, Map<String, String>>) host.server.state.get("accounts")).get(name).put("phone", "13912345678");
        FloatWindowLauncher.launch(host.app(), 0);
        host.settle();

        host.click("fragment_account_account_security_layout");
        host.top(AccountDetailActivity.class);
        assertEquals("账号：" + name, host.text("fragment_accountsecurity_account_tv"));
        assertEquals("绑定手机：13912345678", host.text("fragment_accountsecurity_phone_tv"));
        host.click("xy_activity_account_detail_back_btn");

        host.top(UserCenterActivity.class);
        host.click("fragment_account_recharge_record_layout");
        host.top(AccountDetailActivity.class);
        // A new account's pay-history page must list no payments, and links on it must leave for
        // the browser.
        String url = AccountManager.getInstance().getPayLogUrl();
        assertEquals(url, loaded(host));
        assertTrue(page(url), page(url).contains("<h1>充值记录</h1><ul><li>暂无充值记录</li>"));
        outsideLinkOpensTheBrowser(host);
    }

    @Test
    public void giftsClaimInGameThenClaimForTheRole() throws Exception {
        Host host = center(2);
        // Without a logged-in role, the first button shows the in-game text and clicking it
        // changes nothing.
        assertEquals("游戏内领取", giftButtons(host).get(0));
        host.click("ling_gift_tv");
        assertEquals("no claim without a role", "游戏内领取", giftButtons(host).get(0));
        host.click("mg_close_iv");

        // A role login through the JS bridge makes gifts claimable. nanoTime gives a role id the
        // server hasn't seen, so no earlier claim by it exists.
        host.js("RALLERORoleLogin", "{\"role\":\"r7-" + System.nanoTime() + "\",\"server\":\"s1\",\"roleName\":\"Hero\",\"level\":\"3\",\"occupation\":\"mage\"}");
        FloatWindowLauncher.launch(host.app(), 2);
        host.settle();
        // The list holds two claimable gifts and one with none left.
        assertEquals(Arrays.asList("领取", "领取", "已领完"), giftButtons(host));
        // The remaining count is read from the label first, so the claim can be shown to take
        // exactly one.
        int left = Integer.parseInt(host.text("gift_left_tv").replace("剩余：", ""));
        host.click("ling_gift_tv");
        assertEquals("已领取", giftButtons(host).get(0));
        assertEquals("剩余：" + (left - 1), host.text("gift_left_tv"));

        // Leaving for the forum tab and coming back rebuilds the list, which must still show the
        // claim.
        host.click("user_center_tab_forum");
        host.click("user_center_tab_gift");
        assertEquals("claimed once per role", "已领取", giftButtons(host).get(0));
    }

    /** A row opens its gift's detail over the list; the detail claims it; back returns to the list. */
    @Test
    public void giftRowOpensItsDetailWhichClaimsIt() throws Exception {
        Host host = Host.start();
        host.js("RALLERORoleLogin", "{\"role\":\"r10-" + System.nanoTime() + "\",\"server\":\"s1\",\"roleName\":\"Hero\",\"level\":\"3\",\"occupation\":\"mage\"}");
        FloatWindowLauncher.launch(host.app(), 2);
        host.settle();
        // Called only for its measure and layout, so the rows exist before one is clicked.
        giftButtons(host);
        host.click("gift_item_rl");
        UserCenterActivity center = host.top(UserCenterActivity.class);
        int parent = center.getResources().getIdentifier("user_center_layout_parent", "id", center.getPackageName());
        // Joins the texts of the fragment now in the centre's container. The regex checks the
        // detail's parts in order and captures the remaining count.
        String detail = Host.texts(center.getSupportFragmentManager().findFragmentById(parent).getView());
        Matcher m = Pattern.compile("礼包详情, 领取, 新手礼包, 剩余：(\\d+), 礼包内容, .+, 使用说明, .+, 有效期, \\d{4}/\\d\\d/\\d\\d—\\d{4}/\\d\\d/\\d\\d]").matcher(detail);
        assertTrue(detail, m.find());

        host.click("gift_get_tv");
        assertEquals("已领取", host.text("gift_get_tv"));
        assertTrue(Host.texts((View) host.view("gift_get_tv").getParent())
                .contains("剩余：" + (Integer.parseInt(m.group(1)) - 1)));
        host.click("gift_detail_back_ll");
        // Back puts the gift list fragment into the container again.
        assertTrue(center.getSupportFragmentManager().findFragmentById(parent) instanceof GiftFragment);
    }

    @Test
    public void forumCustomerServiceAndGameCentreLoadTheServersPages() throws Exception {
        Host host = center(1);
        String name = PreferenceUtils.getAccountName(host.app());
        String forum = loaded(host);
        // The forum URL carries the logged-in uid, and the page greets the account by name.
        assertTrue(forum, forum.startsWith(SdkServer.ORIGIN + "/sdk/page/forum?uid=" + PreferenceUtils.getUid(host.app())));
        assertTrue(page(forum).contains("欢迎，" + name));
        outsideLinkOpensTheBrowser(host);

        host.click("user_center_tab_customer");
        assertEquals(AccountManager.getInstance().getFloatServiceUrl(), loaded(host));
        assertTrue(page(loaded(host)).contains("账号：" + name));
        outsideLinkOpensTheBrowser(host);

        host.click("user_center_tab_game");
        assertEquals(AccountManager.getInstance().getFloatGamesUrl(), loaded(host));
        assertTrue(page(loaded(host)).contains("JS.downLoad("));
        outsideLinkOpensTheBrowser(host);
    }

    /** The game centre page's own downLoad call: the package lands in Downloads, a name that leaves it is refused. */
    @Test
    public void gameCentreDownLoadPutsThePackageIntoDownloads() throws Exception {
        Host host = center(4);
        // Captures the five quoted arguments of the page's downLoad call: group 1 is the package
        // URL, groups 3 and 4 appear in the toast, and group 5 is the file name.
        Matcher call = Pattern.compile("JS\\.downLoad\\('([^']*)','([^']*)','([^']*)','([^']*)','([^']*)'\\)").matcher(page(loaded(host)));
        assertTrue(call.find());
        WebView web = Host.findWebView(host.top().getWindow().getDecorView());
        // The bridge object is called by reflection, the way the page's script would call it;
        // setAccessible lets the call through even if its class isn't public.
        Object js = shadowOf(web).getJavascriptInterface("JS");
        Method downLoad = js.getClass().getMethod("downLoad", String.class, String.class, String.class, String.class, String.class);
        downLoad.setAccessible(true);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // The name starting with "../" would lead outside Downloads. It is tried first and checked
        // only after the good download has landed.
        downLoad.invoke(js, call.group(1), call.group(2), call.group(3), call.group(4), "../" + call.group(5));
        downLoad.invoke(js, call.group(1), call.group(2), call.group(3), call.group(4), call.group(5));

        File apk = waitForFile(host, new File(downloads, call.group(5) + ".apk"));
        // The saved file must equal the bytes the URL serves.
        assertArrayEquals(fetch(call.group(1)), Files.readAllBytes(apk.toPath()));
        // Nothing with that name may appear in the folder above Downloads.
        assertFalse(new File(downloads.getParentFile(), call.group(5) + ".apk").exists());
        assertTrue(host.newToasts().contains("开始下载 " + call.group(3) + " " + call.group(4)));
    }

    /** Blue "领取" only with a role and some left; a gray button claims nothing. */
    @Test
    public void giftButtonStates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set by hand, since this test builds the adapter without starting the app.
        BaseAnchorImpl.sAppContext = app;
        final List<String> claimed = new ArrayList<String>();
        GiftAdapter adapter = new GiftAdapter(app, new GiftCallback() {
            @Override
            public void onGiftGetClicked(GiftBean gift, int position) {
                claimed.add(gift.getCid());
            }

            @Override
            public void onGiftItemClicked(GiftBean gift) {
            }
        });
        // Four gifts: a is claimable with 3 left, b has can_get 0, c has 0 left, and d has an
        // empty count, which shows as none left.
        adapter.setGifts(Arrays.asList(JsonUtils.parseArray("[{cid:a,left:3,can_get:'1'},{cid:b,left:2,can_get:'0'},"
                + "{cid:c,left:0,can_get:'1'},{cid:d,left:'',can_get:'1'}]", GiftBean.class)));
        // With no role or sid stored, the claimable gift shows the in-game text, and clicking
        // every row claims nothing.
        assertEquals(Arrays.asList("游戏内领取", "已领取", "已领完", "已领完"), clickAll(adapter));
        PreferenceUtils.setRole_id(app, "r1");
        PreferenceUtils.setSid(app, "s1");
        // With a role and sid set, only a becomes the claim button, and clicking every row claims
        // a alone.
        assertEquals(Arrays.asList("领取", "已领取", "已领完", "已领完"), clickAll(adapter));
        assertEquals(Arrays.asList("a"), claimed);
        // The ListView passed in has no rows, so only the adapter's data can change; the row
        // rebuilt for gift a must still show it as claimed.
        adapter.updateGiftItem(new ListView(app), 0, "0", "2"); // the claimed row is off screen
        assertEquals("已领取", clickAll(adapter).get(0));
    }

    /** Each row's button text, each button clicked. */
    private static List<String> clickAll(GiftAdapter adapter) {
        List<String> out = new ArrayList<String>();
        // getView is given no view to reuse, so each row is built from the adapter's current data.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            TextView b = (TextView) row.findViewById(row.getResources().getIdentifier("ling_gift_tv", "id", row.getContext().getPackageName()));
            b.performClick();
            out.add(b.getText().toString());
        }
        return out;
    }

    @Test
    public void logoutDownloadsTheBox() throws Exception {
        // Turning off download_app changes the server's config, so the old value is put back in
        // finally even when an assert fails.
        Map<String, Object> config = config(Host.bare().server);
        Object was = config.put("download_app", "0");
        try {
            Host host = Host.start();
            Activity game = host.top();
            // Back on the game screen opens the logout screen with its confirm dialog.
            host.back();
            host.top(LogoutActivity.class);
            assertTrue(Host.texts(host.dialog().getWindow().getDecorView()).contains("确认是否退出游戏？"));
            // In this flow, "no" leads to the download box instead of simply closing.
            host.click("no");
            assertTrue(host.dialog() instanceof DownloadBoxDialog);
            host.click("tv_download");

            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mgbox.apk");
            waitForFile(host, apk);
            // The game closes only after the download starts, so the test settles up to 20 more
            // times while waiting.
            for (int i = 0; i < 20 && !game.isFinishing(); i++) {
                host.settle();
            }
            // The file in Downloads must equal what the config's app_url serves.
            assertArrayEquals(fetch((String) config.get("app_url")), Files.readAllBytes(apk.toPath()));
            assertTrue("the game got the logout result and closed", game.isFinishing());
            assertTrue("LogoutActivity closed too", host.stack.isEmpty());
        } finally {
            config.put("download_app", was);
        }
    }

    /** Cancel with "don't remind me today": the game is let go and the next logout today asks no more. */
    @Test
    public void logoutBox_cancelNotToday() throws Exception {
        Map<String, Object> config = config(Host.bare().server);
        Object was = config.put("download_app", "0");
        try {
            Host host = Host.start();
            Activity game = host.top();
            host.back();
            // Ticking the box before cancelling is what stops the box from asking again today.
            host.click("no");
            ((CheckBox) host.view("checkbox")).setChecked(true);
            host.click("tv_cancel");
            assertTrue(game.isFinishing());

            final List<Integer> results = new ArrayList<Integer>();
            // A second logout on the same day. Answering its confirm must give exactly one result,
            // with code 1001, and no download box.
            XYPaySDK.logout(host.app(), new XYLogoutCallback() {
                @Override
                public void onLogout(LogoutResult result) {
                    results.add(result.getCode());
                }
            });
            host.settle();
            host.click("no");
            assertEquals(Arrays.asList(1001), results);
            assertNull(host.dialog());
        } finally {
            config.put("download_app", was);
        }
    }

    @Test
    public void agreementPage() throws Exception {
        Host host = Host.start();
        host.top().startActivity(new Intent(host.top(), ProtocolActivity.class));
        host.settle();
        host.top(ProtocolActivity.class);
        String url = AccountManager.getInstance().getProtocolUrl();
        assertEquals(url, loaded(host));
        assertTrue(page(url).contains("<h1>用户协议</h1>"));
        // The back button must finish the agreement screen.
        host.click("xy_activity_help_back_btn");
        assertFalse(host.top() instanceof ProtocolActivity);
    }
}
