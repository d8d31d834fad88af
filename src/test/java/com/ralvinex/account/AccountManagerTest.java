/*
 * Runs AccountManager's login request against the SdkServer from Host.bare(). setUp replaces the
 * server's route for the login path with one that records each parameter map and answers a fixed
 * account, and tearDown restores the route. login() idles the main looper until the callback
 * fires. The tests then check the sent parameters, the saved preferences and account list, the
 * encrypted form, the device id and the loading dialog.
 */
package com.ralvinex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.YpfUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.bradevel.mg.Host;

import sdkserver.SdkServer;

/**
 * AccountManager against the server stand-in: a login goes to BASE_URL + its action's path with
 * the right parameters, and the reply is saved as an account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private Application app;
    private SdkServer server;
    private String path;
    private SdkServer.Route original;
    /**
     * Synchronized because the route's answer adds to it while the test thread reads it.
     */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseAnchorImpl.sAppContext = app;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = Host.bare().server;

        // Builds the login URL the same way as the request. The host check confirms that BASE_URL
        // points at the server, so the request reaches the replaced route.
        URL url = new URL(AccountManager.BASE_URL + NetWorkAction.EVENT_ACCOUNT_LOGIN.urlSuffix);
        assertEquals(SdkServer.HOST, url.getHost());
        path = url.getPath();
        // this test's route stands in for the server's own one until tearDown puts that back
        original = server.route(path, new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> params) throws Exception {
                requests.add(params);
                JSONObject data = new JSONObject();
                // The fixed reply; uid 10023 is later read back from the preferences as the string
                // "10023".
                data.put("uid", 10023);
                data.put("token", "tok-abc");
                data.put("username", "player01");
                data.put("idcard", 1);
                return SdkServer.ok(data);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // setUp can fail before server or path is set, and then there is no route to put back.
        if (server == null || path == null) {
            return;
        }
        server.route(path, original);
    }

    /** Sends a login and runs the main looper until its reply has arrived. */
    private NetResponse login(String account, String pwd) throws InterruptedException {
        final List<Object[]> replies = new ArrayList<Object[]>();
        AccountManager.getInstance().accountLoginWithToken(new NetCallback<NetResponse>() {
            @Override
            public void onSuccess(NetWorkAction action, NetResponse response) {
                replies.add(new Object[] {action, response});
            }
        }, account, pwd, "", "");
        // The callback arrives through the main looper, so the looper is idled in a loop. The
        // 20-second deadline keeps a lost reply from hanging the test; the count check then fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (replies.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one reply, and for the login action.
        assertEquals("one reply", 1, replies.size());
        assertEquals(NetWorkAction.EVENT_ACCOUNT_LOGIN, replies.get(0)[0]);
        return (NetResponse) replies.get(0)[1];
    }

    @Test
    public void loginSendsItsParametersAndTheReplyIsSaved() throws Exception {
        // Encryption off, so the route sees the plain parameters.
        PreferenceUtils.setEncry(app, false);

        NetResponse response = login("player01", "pw-123456");

        assertEquals(1, requests.size());
        Map<String, String> params = requests.get(0);
        assertEquals("player01", params.get("account"));
        assertEquals("pw-123456", params.get("pwd"));
        assertEquals("", params.get("uid"));
        assertEquals("", params.get("token"));
        assertEquals(PreferenceUtils.getAppid(app), params.get("appid"));
        assertEquals(PreferenceUtils.getAds(app), params.get("ad"));
        assertEquals(0, response.getRet());

        AccountManager manager = AccountManager.getInstance();
        // saveLoginResult writes the reply into the preferences and the manager's account list
        // checked below.
        manager.saveLoginResult(response, "pw-123456", "player01");

        assertEquals("10023", PreferenceUtils.getUid(app));
        assertEquals("tok-abc", PreferenceUtils.getToken(app));
        assertEquals("player01", PreferenceUtils.getUserName(app));
        assertEquals("player01", PreferenceUtils.getAccountName(app));
        assertEquals(1, PreferenceUtils.getIdCard(app));
        // The last-login string joins account, password and uid with "&#&"; more follows, so only
        // the start is compared.
        assertTrue(PreferenceUtils.getLastUserLogin(app).startsWith("player01&#&pw-123456&#&10023&#&"));

        List<String> names = manager.getAccountNames();
        // The saved account is the last name in the list.
        assertEquals("player01", names.get(names.size() - 1));
        AccountBean bean = manager.getAccounts().get("player01");
        assertNotNull(bean);
        assertEquals("pw-123456", bean.getPassword());
        assertEquals("10023", bean.getUid());
        assertEquals("tok-abc", bean.getToken());
        assertTrue("kept in the preferences", PreferenceUtils.getUserList(app).contains("player01"));
    }

    @Test
    public void withEncryptionOnOnlyTheSignedFormIsSent() throws Exception {
        PreferenceUtils.setEncry(app, true);

        login("player01", "pw-123456");

        assertEquals(1, requests.size());
        // lastForm is the raw form the server received: only t and o, and parseLong throws unless
        // t is a number.
        assertEquals(new HashSet<String>(Arrays.asList("t", "o")), server.lastForm.keySet());
        Long.parseLong(server.lastForm.get("t"));
        // The route still sees the decoded login, so the server decodes o.
        assertEquals("decoded, the server reads the login", "pw-123456", requests.get(0).get("pwd"));
    }

    @Test
    public void withoutPhoneStatePermissionADeviceIdIsStillSent() throws Exception {
        PreferenceUtils.setEncry(app, false);
        // Denies the phone-state permission for the device id lookup.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

        login("player01", "pw-123456");

        assertFalse("the MAC or generated id stands in", requests.get(0).get("imei").isEmpty());
    }

    @Test
    public void aRequestFromAnSdkScreenShowsTheWaitText() throws Exception {
        PreferenceUtils.setEncry(app, false);
        // An activity on the YpfUtils stack makes the request show a loading dialog. The finally
        // block pops it even if the login fails, so later tests do not find it on the stack.
        Activity screen = Robolectric.setupActivity(Activity.class);
        YpfUtils.addToStack(screen);
        try {
            login("player01", "pw-123456");
        } finally {
            YpfUtils.popFromStack(screen);
        }

        // Reads the text of every view in the latest dialog and looks for the loading text.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在加载中。。。"));
    }
}
