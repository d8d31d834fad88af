/*
 * End-to-end checks of MainActivity's start and the SDK behaviour it sets off, driven through
 * Host, which launches activities, runs the looper and network, and clicks views by id name. Each
 * test starts the app against SdkServer, sometimes after rewiring a route, announcing a newer
 * version or faking package signatures. It then asserts on what the user would see (dialogs,
 * toasts, the game WebView, float windows) and on what the server recorded in its state map and
 * reports. Routes a test replaces are put back in finally blocks, and resetServer undoes
 * announcements and the anti_addiction switch.
 */
package com.bradevel.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradevel.mg.view.OriginWebView;
import com.ralvinex.ui.AccountDetailActivity;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.ui.LogoutActivity;
import com.ralvinex.ui.UserCenterActivity;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.bean.BindPhoneResult;
import com.xy.xypay.inters.XYBindPhoneCallback;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import sdkserver.AppApi;
import sdkserver.SdkServer;

/** MainActivity's jobs against the server stand-in, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Description of the announced update; tests compare it with the dialog's message view to know
     * the update dialog is in front.
     */
    private static final String UPDATE = "新版本 2.0：新增跨服战场";

    @After
    public void resetServer() throws Exception {
        // Runs after every test: drops the "newest" entry and sets anti_addiction back to 0 so the
        // next test does not meet this test's announcement or switch.
        SdkServer.start().state.remove("newest");
        SdkServer.start().state.put("anti_addiction", 0);
    }

    @Test
    public void startChecksVersionRegistersAndLoadsGamePage() throws Exception {
        Host host = Host.start();
        @SuppressWarnings("unchecked")
        Map<String, String> asked = (Map<String, String>) host.server.state.get("version.request");
        assertEquals("10001", asked.get("appid"));
        assertEquals("0", asked.get("ad"));
        assertEquals("1", asked.get("version"));
        assertEquals("com.bradevel.mg", asked.get("app_name"));
        assertEquals(Build.MODEL, asked.get("device"));
        assertEquals(Build.VERSION.RELEASE, asked.get("os_version"));

        // one-key registration: QuickLoginToast shows the new account's name and password
        View toast = lastToast(host);
        String name = text(toast, "toast_username");
        // The password in the toast must equal the one the server stored for the account named in
        // the same toast.
        assertEquals(account(host, name).get("pwd"), text(toast, "toast_pwd"));

        WebView page = Host.findWebView(host.top(MainActivity.class).getWindow().getDecorView());
        assertTrue(page instanceof OriginWebView);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(page).getJavascriptInterface("js"));
        Map<String, String> a = account(host, name);
        // The game page URL carries the new account's uid and token as query parameters, e.g.
        // /webgame/h5?uid=U&token=T.
        assertEquals(SdkServer.ORIGIN + "/webgame/h5?uid=" + a.get("uid") + "&token=" + a.get("token"),
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void failedVersionRequestGoesOnToLogin() throws Exception {
        SdkServer server = SdkServer.start();
        // Passing null removes the version route so the request fails; route returns the previous
        // handler, which the finally block puts back.
        SdkServer.Route old = server.route("/webgame/version", null);
        try {
            assertNotNull(Host.findWebView(Host.start().top(MainActivity.class).getWindow().getDecorView()));
        } finally {
            server.route("/webgame/version", old);
        }
    }

    @Test
    public void unreadableVersionReplyGoesOnToLogin() throws Exception {
        SdkServer server = SdkServer.start();
        // The route answers with HTML instead of the expected reply, so the reply cannot be
        // parsed; the start must still reach the game page.
        SdkServer.Route old = server.route("/webgame/version", p -> "<html>maintenance</html>");
        try {
            assertNotNull(Host.findWebView(Host.start().top(MainActivity.class).getWindow().getDecorView()));
        } finally {
            server.route("/webgame/version", old);
        }
    }

    @Test
    public void updateNoGoesOnToLogin() throws Exception {
        // Announces version 2, above the version 1 the app sends, not forced (last argument
        // false), so the start stops at the update dialog.
        AppApi.announce(SdkServer.start(), 2, UPDATE, SdkServer.ORIGIN + AppApi.APK, false);
        Host host = Host.start();
        assertEquals(UPDATE, host.text("message"));
        // While the update dialog is up, no game page exists yet.
        assertNull(Host.findWebView(host.top().getWindow().getDecorView()));

        // Declining closes the dialog and lets the start go on to the game page.
        host.click("no");
        assertNull(host.dialog());
        assertNotNull(Host.findWebView(host.top(MainActivity.class).getWindow().getDecorView()));
    }

    @Test
    public void forcedUpdateOffersNoNo() throws Exception {
        AppApi.announce(SdkServer.start(), 2, UPDATE, SdkServer.ORIGIN + AppApi.APK, true);
        Host host = Host.start();
        // A forced update hides the no button, and back leaves the dialog with no game page behind
        // it.
        assertEquals(View.GONE, host.view("no").getVisibility());
        host.back();
        assertEquals(UPDATE, host.text("message"));
        assertNull(Host.findWebView(host.top(MainActivity.class).getWindow().getDecorView()));
    }

    @Test
    public void updateSignedLikeTheAppStartsInstallerAndCloses() throws Exception {
        // Same signature bytes that download gives the app itself, so the downloaded package is
        // accepted.
        Host host = download(new Signature("0a0b0c0d"));
        ProgressDialog progress = progress();
        // The progress dialog reached 100 and was dismissed; progress() still finds it among the
        // dialogs ever shown.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // The first outside intent is the installer: ACTION_VIEW on the downloaded file with the
        // package-archive MIME type.
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getAbsolutePath(), install.getData().getPath());
        assertTrue(apk().isFile());
        // After handing off to the installer the app has closed every activity.
        assertNull(host.top());
    }

    @Test
    public void updateSignedOtherwiseIsDeleted() throws Exception {
        // A signature unlike the app's: the file is deleted, no installer intent is sent, and the
        // game goes on to its page.
        Host host = download(new Signature("0e0e0e0e"));
        assertFalse(progress().isShowing());
        assertFalse(apk().exists());
        assertTrue(host.outside.isEmpty());
        assertNotNull(Host.findWebView(host.top(MainActivity.class).getWindow().getDecorView()));
    }

    @Test
    public void failedDownloadDismissesProgress() throws Exception {
        // Points the update at a path the server does not serve, so the download fails after the
        // user accepts.
        AppApi.announce(SdkServer.start(), 2, UPDATE, SdkServer.ORIGIN + "/webgame/gone.apk", false);
        Host host = Host.start();
        host.click("yes");
        assertFalse(progress().isShowing());
        assertFalse(apk().exists());
        assertTrue(host.outside.isEmpty());
        assertNotNull(Host.findWebView(host.top(MainActivity.class).getWindow().getDecorView()));
    }

    @Test
    public void passwordLoginToastSwitchesAccount() throws Exception {
        Host host = Host.start();
        host.wait(Duration.ofSeconds(3)); // the start's one-key toast has shown again, as it does after 2 s
        // The account name the app saved; the login toast must show it again.
        String name = PreferenceUtils.getUserName(host.app());
        // MGLogin leads to the login screen, where xy_holder_login logs in with the saved account.
        host.js("MGLogin");
        host.click("xy_holder_login");
        View toast = lastToast(host);
        assertEquals(name, text(toast, "toast_username"));
        assertNotNull(Host.findWebView(host.top(MainActivity.class).getWindow().getDecorView()));

        // The toast view is clicked directly rather than through Host, so settle is called by hand
        // to let LoginActivity start.
        toast.findViewById(id("toast_change_account")).performClick();
        host.settle();
        host.top(LoginActivity.class);
        // The login screen opens in change-account mode, read from the intent's boolean extra.
        assertTrue(host.top().getIntent().getBooleanExtra("is change account", false));
    }

    @Test
    public void switchAccountFromPageThenCancelClosesApp() throws Exception {
        Host host = Host.start();
        MainActivity main = host.top(MainActivity.class);
        host.js("MGLogin");
        // Switching from the page removes the game WebView at once and clears the saved uid to an
        // empty string.
        assertNull(Host.findWebView(main.getWindow().getDecorView()));
        assertEquals("", PreferenceUtils.getUid(host.app()));
        host.top(LoginActivity.class);

        // Backing out of the login screen shows the expected toast, finishes MainActivity and
        // leaves no activity.
        host.back();
        assertTrue(host.newToasts().contains("登录取消"));
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertNull(host.top());
    }

    @Test
    public void noAppIdInManifestSaysSo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Removes APP_ID from the app's manifest meta-data before the start; the app then toasts
        // and opens nothing beyond MainActivity (stack size 1).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("APP_ID");
        Host host = Host.start();
        assertTrue(host.newToasts().contains("APP_ID未在AndroidManifest.xml中配置"));
        assertEquals(1, host.stack.size());
    }

    @Test
    public void pageReportsRolesAndEvents() throws Exception {
        Host host = Host.start();
        String uid = PreferenceUtils.getUid(host.app());
        // The page's JSON names role, server and roleName; the report sends them as role_id, sid
        // and role_name with the logged-in uid, and the preferences keep role id and server id.
        host.js("RALLEROCreateRole", "{\"role\":\"r77\",\"server\":\"s3\",\"roleName\":\"阿飞\"}");
        Map<String, String> r = AppApi.lastReport(host.server, "/sdk/report/role/create");
        assertEquals(uid + " r77 s3 阿飞", r.get("uid") + " " + r.get("role_id") + " " + r.get("sid") + " " + r.get("role_name"));
        assertEquals("r77", PreferenceUtils.getRole_id(host.app()));
        assertEquals("s3", PreferenceUtils.getSid(host.app()));

        host.js("RALLERORoleLogin", "{\"role\":\"r78\",\"server\":\"s4\",\"roleName\":\"阿飞\",\"level\":\"12\",\"occupation\":\"法师\"}");
        r = AppApi.lastReport(host.server, "/sdk/report/role/login");
        // Level and occupation pass through, and the stored server id follows the latest role
        // login.
        assertEquals("r78 s4 12 法师", r.get("role_id") + " " + r.get("sid") + " " + r.get("level") + " " + r.get("occupation"));
        assertEquals("s4", PreferenceUtils.getSid(host.app()));

        host.js("RALLEROGetEventData", "{\"data_type\":\"chat\",\"content\":\"组队\",\"chat_type\":\"world\"}");
        r = AppApi.lastReport(host.server, "/sdk/report/game-event");
        assertEquals("chat 组队 world", r.get("data_type") + " " + r.get("content") + " " + r.get("chat_type"));
        // A field the page leaves out, such as diamonds, is not sent as an empty parameter.
        assertFalse(r.containsKey("diamonds"));

        // A role login without occupation sends no report (the count stays the same) and leaves
        // the stored role id at r78.
        int reports = AppApi.reports(host.server).size();
        host.js("RALLERORoleLogin", "{\"role\":\"r79\",\"server\":\"s4\",\"roleName\":\"阿飞\",\"level\":\"13\"}");
        assertEquals(reports, AppApi.reports(host.server).size());
        assertEquals("r78", PreferenceUtils.getRole_id(host.app()));
    }

    @Test
    public void logoutContinueShowsBallThenExitCloses() throws Exception {
        Host host = Host.start();
        host.js("MGLoginOut");
        host.top(LogoutActivity.class);
        assertEquals("确认是否退出游戏？", host.text("message"));
        // No float ball before the player answers the logout question.
        assertEquals(0, floatWindows(host));

        // Answering yes returns to the game and shows exactly one float window, the ball.
        host.click("yes");
        MainActivity main = host.top(MainActivity.class);
        assertEquals(1, floatWindows(host));

        // Back in the game asks the logout question again; no finishes MainActivity and closes the
        // app.
        host.back();
        host.top(LogoutActivity.class);
        host.click("no");
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertNull(host.top());
    }

    @Test
    public void sdkCallsTheAppDoesNotMake() throws Exception {
        Host host = Host.start();
        Activity main = host.top();
        String uid = PreferenceUtils.getUid(host.app());
        assertTrue(XYPaySDK.isInit());

        // Array cell so the anonymous callback can hand its result out.
        final BindPhoneResult[] got = new BindPhoneResult[1];
        XYBindPhoneCallback cb = new XYBindPhoneCallback() {
            @Override
            public void onBindPhone(BindPhoneResult result) {
                got[0] = result;
            }
        };
        // Read right after the call with no settle, so getBindPhone calls back before returning;
        // the new account has no phone bound.
        XYPaySDK.getBindPhone(main, cb);
        assertEquals(uid, got[0].getUid());
        assertFalse(got[0].isBind());
        got[0] = null;
        XYPaySDK.showBindPhone(main, cb);
        // showBindPhone opens AccountDetailActivity and has not called back by the time it shows.
        host.settle().top(AccountDetailActivity.class);
        assertNull(got[0]);
        host.back();

        XYPaySDK.userInfo(main);
        host.settle().top(UserCenterActivity.class);
        host.back();

        // These calls only report to the server; after settle the activation flag is saved and
        // each call has left its report.
        XYPaySDK.hotActivation(main, PreferenceUtils.getToken(main));
        XYPaySDK.createRolePage();
        XYPaySDK.clickCreateRole("1服", "3", "r5", "一区", "2");
        XYPaySDK.clickBeginGame("1服", "4", "r5", "一区", "2");
        host.settle();
        assertTrue(PreferenceUtils.isActivation(main));
        assertNotNull(AppApi.lastReport(host.server, "/sdk/init/activation"));
        assertEquals(uid, AppApi.lastReport(host.server, "/sdk/report/role/create-page").get("uid"));
        Map<String, String> r = AppApi.lastReport(host.server, "/sdk/report/role/click-create");
        // clickCreateRole's arguments map in order to current_server_name, level, role_id,
        // server_name and vip_level; the second argument, 3, becomes level.
        assertEquals("1服 3 r5 一区 2", r.get("current_server_name") + " " + r.get("level") + " " + r.get("role_id")
                + " " + r.get("server_name") + " " + r.get("vip_level"));
        assertEquals("4", AppApi.lastReport(host.server, "/sdk/report/role/click-begin").get("level"));
    }

    /** Announces version 2, makes the app's package signed with one key, the served file with another, and taps "yes". */
    private static Host download(Signature archive) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric installs the app unsigned and cannot parse package files ("Failure to parse
        // package archive"): the test says what the package manager reads from each.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c0d")};
        // Archive info the package manager returns for the downloaded file: same package,
        // versionCode 2 and the signature under test.
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionCode = 2;
        info.signatures = new Signature[]{archive};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk().getAbsolutePath(), info);
        AppApi.announce(SdkServer.start(), 2, UPDATE, SdkServer.ORIGIN + AppApi.APK, false);
        Host host = Host.start();
        host.click("yes");
        return host;
    }

    private static File apk() {
        // Where the app saves the update, on external storage that Host marks mounted.
        return new File(Environment.getExternalStorageDirectory(), "sgqj.apk");
    }

    private static ProgressDialog progress() {
        // getShownDialogs keeps dialogs after dismissal, which lets tests check that the progress
        // dialog is no longer showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                return (ProgressDialog) d;
            }
        }
        throw new AssertionError("no progress dialog was shown");
    }

    private static View lastToast(Host host) {
        List<Toast> shown = shadowOf(host.app()).getShownToasts();
        // Newest first; text-only toasts have no view and are skipped, so the latest custom toast
        // is found.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getView() != null) {
                return shown.get(i).getView();
            }
        }
        throw new AssertionError("no toast with a view");
    }

    private static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves an id name at runtime; an unknown name gives 0.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> account(Host host, String name) {
        // The server keeps accounts as a map from user name to fields such as uid, token and pwd.
        return ((Map<String, Map<String, String>>) host.server.state.get("accounts")).get(name);
    }

    /** Windows the app added outside its activities and dialogs: the float ball. */
    private static int floatWindows(Host host) {
        WindowManager wm = (WindowManager) host.app().getSystemService(Context.WINDOW_SERVICE);
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Activity and dialog windows have a DecorView root; any other root view counts as a
            // float window.
            if (!v.getClass().getSimpleName().equals("DecorView")) {
                n++;
            }
        }
        return n;
    }
}
