/*
 * Drives the SDK's login screens end to end under Robolectric against an in-process SdkServer,
 * through the Host helper that starts the app, types, clicks and reads views and toasts. Each test
 * builds its accounts either through post, which calls the server as a second device would, or
 * through the app's own forms. It then checks the outcome in three places: the saved preferences,
 * the game page's URL and the server's replies. Tests change server routes and state with spy,
 * editReply and state, and each of these queues an undo step in restore. putBack runs those steps
 * after the test.
 */
package com.ralvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bradevel.mg.Host;
import com.bradevel.mg.MainActivity;
import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.utils.AccountCallback;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** The login jobs, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Seeded from the clock, modulo 100000, so names and phone numbers made in one run differ from
     * those left in server state by earlier runs; unique and phone both advance it.
     */
    private static int serial = (int) (System.currentTimeMillis() % 100000);
    /**
     * JUnit 4 builds a new test instance for each test, so this list only ever holds the undo
     * steps of the current test.
     */
    private final List<Runnable> restore = new ArrayList<Runnable>();

    @Before
    public void freshProcess() throws Exception {
        // Each test starts from a bare host; tests that must set server state before the app
        // starts call Host.bare again and then Host.start.
        Host.bare();
    }

    @After
    public void putBack() {
        // Steps run in list order: state inserts at the front, so repeated changes to one key
        // unwind newest first, while spy and editReply append.
        for (Runnable r : restore) {
            r.run();
        }
    }

    private static String unique(String prefix) {
        return prefix + (++serial);
    }

    private static String phone() {
        // Always 11 digits while serial stays below 10^8, for example serial 4243 gives
        // 13900004243.
        return "139" + String.format("%08d", ++serial);
    }

    /** Posts a form to the stand-in as another device would. */
    private static JSONObject post(String path, String form) throws Exception {
        // The path is joined after "/sdk", so callers pass "/register/account" and not
        // "/sdk/register/account"; the form is sent as given, without URL-encoding.
        HttpURLConnection c = (HttpURLConnection) new URL(SdkServer.ORIGIN + "/sdk" + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // The extra imei field makes the server see the request as coming from a device other than
        // the app under test.
        out.write((form + "&imei=other-device").getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Bytes are collected first and decoded as UTF-8 once, so multi-byte characters in
        // messages are not split.
        for (int n; (n = in.read()) >= 0; ) {
            b.write(n);
        }
        return new JSONObject(b.toString("UTF-8"));
    }

    /** A phone account registered from another device, with the password old123. */
    private static String phoneAccount() throws Exception {
        String phone = phone();
        post("/register/mobile/code", "mobile=" + phone);
        // The SMS code is read from the entry the server keeps in its state under "sms:" plus the
        // phone number.
        post("/register/mobile", "mobile=" + phone + "&pwd=old123&code=" + SdkServer.start().state.get("sms:" + phone));
        return phone;
    }

    private static String register(String name, String pwd) throws Exception {
        // Registration must succeed (ret 0), so a failed request stops the test here instead of
        // later at login.
        assertEquals(0, post("/register/account", "account=" + name + "&pwd=" + pwd).getInt("ret"));
        return name;
    }

    /** Sets a value in server.state for this test only. */
    private void state(Host host, String key, Object value) {
        final Map<String, Object> state = host.server.state;
        final String k = key;
        // The old value, null if absent, is kept so the undo step can put it back. Example: if the
        // key held X and is set to 2 and then to 1, the undo list is [put 2, put X], so X is left
        // in the end.
        final Object old = state.put(key, value);
        restore.add(0, new Runnable() {
            public void run() {
                state.put(k, old);
            }
        });
    }

    /** Counts the requests to a path from now on. */
    private List<Map<String, String>> spy(Host host, final String path) {
        final SdkServer server = host.server;
        // The route returned here is the one the wrapper forwards to and the one the undo step
        // installs again.
        final SdkServer.Route real = server.route(path, null);
        final List<Map<String, String>> seen = new ArrayList<Map<String, String>>();
        server.route(path, new SdkServer.Route() {
            public String answer(Map<String, String> params) throws Exception {
                // Parameters are recorded before the real route answers, so requests whose
                // handling throws are still counted.
                seen.add(params);
                return real.answer(params);
            }
        });
        restore.add(new Runnable() {
            public void run() {
                server.route(path, real);
            }
        });
        return seen;
    }

    /** The game asks to switch account (its page's MGLogin): the login form shows. */
    private static Host changeAccount(Host host) throws Exception {
        // Calls the game page's MGLogin function and then requires LoginActivity to be on top.
        host.js("MGLogin");
        host.top(LoginActivity.class);
        return host;
    }

    private static void assertLoggedIn(Host host, String name) throws Exception {
        MainActivity game = host.top(MainActivity.class);
        assertEquals(name, PreferenceUtils.getUserName(host.app()));
        // The uid in the game page's last loaded URL must match the uid saved in preferences,
        // which ties the page to the login.
        String page = shadowOf(Host.findWebView(game.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(page, page.contains("uid=" + PreferenceUtils.getUid(host.app())));
    }

    private static boolean toastShown(Host host, String text) {
        // Only toasts shown since the previous newToasts call are searched, which is why tests
        // call newToasts to clear old ones first.
        for (String t : host.newToasts()) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean passwordHidden(Host host, String id) {
        return ((TextView) host.view(id)).getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    /** A revealed password stays a text field (keyboard and editing as before). */
    private static void assertShown(Host host, String id) {
        assertFalse(passwordHidden(host, id));
        // Only the input class is compared, so a password variation flag left in the input type
        // would still pass; the check is that the field stays a text field.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) host.view(id)).getInputType() & InputType.TYPE_MASK_CLASS);
    }

    /** Opens a login screen as the SDK's own screens do, by its event. */
    private static Host open(Host host, EventEnum screen, String... params) throws Exception {
        Event event = Event.CreateEvent(screen);
        // params are key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException at
        // params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            event.params.put(params[i], params[i + 1]);
        }
        EventBus.getDefault().post(event);
        return host.settle();
    }

    /** Changes the server's answer to a path for this test: its data passes through edit. */
    private void editReply(Host host, String path, final String key, final Object value) {
        final SdkServer server = host.server;
        final SdkServer.Route real = server.route(path, null);
        server.route(path, new SdkServer.Route() {
            public String answer(Map<String, String> params) throws Exception {
                JSONObject reply = new JSONObject(real.answer(params));
                // A null value removes the key from data, while JSONObject.NULL keeps the key with
                // a JSON null. A second call on the same path wraps the first wrapper, so both
                // edits apply.
                if (value == null) {
                    reply.getJSONObject("data").remove(key);
                } else {
                    reply.getJSONObject("data").put(key, value);
                }
                return reply.toString();
            }
        });
        final String p = path;
        restore.add(new Runnable() {
            public void run() {
                server.route(p, real);
            }
        });
    }

    @Test
    public void autoLoginRegistersANewDeviceThenUsesTheSessionThenTheOneSavedAccount() throws Exception {
        Host host = Host.start();
        // On a fresh device the app registers an account by itself; the name begins with mg and
        // the saved password has six digits.
        String name = PreferenceUtils.getUserName(host.app());
        String pwd = AccountManager.getInstance().getAccounts().get(name).getPassword();
        assertTrue(name + "/" + pwd, name.startsWith("mg") && pwd.matches("\\d{6}"));
        assertLoggedIn(host, name);
        List<Toast> toasts = shadowOf(host.app()).getShownToasts();
        // The last toast shown is the quick-login one, and its view text must contain both the
        // name and the password.
        String quick = Host.texts(toasts.get(toasts.size() - 1).getView());
        assertTrue("QuickLoginToast shows the new name and password: " + quick, quick.contains(name) && quick.contains(pwd));

        List<Map<String, String>> checks = spy(host, "/sdk/login/check");
        List<Map<String, String>> logins = spy(host, "/sdk/login/account");
        // A second start with the saved session is expected to make exactly one session check.
        Host again = Host.start();
        assertEquals(1, checks.size());
        assertLoggedIn(again, name);

        // With the token emptied, the third start can no longer use the session, so it logs in
        // once with the saved name and password.
        PreferenceUtils.setToken(host.app(), "");
        Host third = Host.start();
        assertEquals(1, logins.size());
        assertEquals(name, logins.get(0).get("account"));
        assertEquals(pwd, logins.get(0).get("pwd"));
        assertLoggedIn(third, name);
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        String name = register(unique("acc"), "secret1");
        Host host = changeAccount(Host.start());
        List<Map<String, String>> logins = spy(host, "/sdk/login/account");
        // Clears toasts from the automatic login so that later checks only see toasts from this
        // form.
        host.newToasts();

        host.type("login_holer_account_edit", name).type("xy_holder_mg_pwd", "").click("xy_holder_login");
        assertTrue(toastShown(host, "密码不能为空"));
        host.type("login_holer_account_edit", " ").type("xy_holder_mg_pwd", "secret1").click("xy_holder_login");
        assertTrue(toastShown(host, "账号不能为空"));
        // Both empty-field errors come from the form itself, because the spied login route
        // received nothing.
        assertEquals("no request before the fields are filled", 0, logins.size());

        host.type("login_holer_account_edit", name).type("xy_holder_mg_pwd", "wrong12").click("xy_holder_login");
        assertTrue(toastShown(host, "密码错误"));
        // After a wrong password the form must still be on top.
        host.top(LoginActivity.class);

        // The account field keeps the name typed before, so only the password is retyped.
        host.type("xy_holder_mg_pwd", "secret1").click("xy_holder_login");
        assertLoggedIn(host, name);
    }

    @Test
    public void registerANewAccountRefusingATakenNameAndShowingTheAgreement() throws Exception {
        String taken = register(unique("taken"), "secret1");
        Host host = changeAccount(Host.start());
        host.click("xy_holder_mg_register");
        // The register form offers a name starting with mg.
        assertTrue("a free name is offered", host.text("xy_holder_login_mg_account").startsWith("mg"));

        host.click("onekeyregin_holder_xieyi_tv");
        host.top(ProtocolActivity.class);
        host.back();

        List<Map<String, String>> registers = spy(host, "/sdk/register/account");
        host.type("xy_holder_login_mg_account", taken).type("xy_holder_mg_pwd", "secret2");
        // The agreement box starts ticked, so this click unticks it and the server gets no
        // request; the second click ticks it again.
        host.click("onekeyregin_holder_check_xieyi_iv").click("xy_holder_login");
        assertTrue(toastShown(host, "请勾选注册协议"));
        assertEquals("no request without the agreement", 0, registers.size());
        host.click("onekeyregin_holder_check_xieyi_iv").click("xy_holder_login");
        assertTrue(toastShown(host, "该账号已被注册"));

        String name = unique("fresh");
        // The password typed earlier stays in the field; posting a login with it from another
        // device shows it was registered.
        host.type("xy_holder_login_mg_account", name).click("xy_holder_login");
        assertLoggedIn(host, name);
        assertEquals(0, post("/login/account", "account=" + name + "&pwd=secret2").getInt("ret"));
    }

    @Test
    public void phoneLoginWithAnSmsCodeRegistersAFirstTimePhone() throws Exception {
        Host host = changeAccount(Host.start());
        host.click("xy_holder_login_account_mobile_login");
        List<Map<String, String>> codes = spy(host, "/sdk/register/mobile/code");

        // A five-digit number is refused before any code request is sent.
        host.type("xy_reg_mobile_et", "12345").click("reg_mobile_code_tv");
        assertTrue(toastShown(host, "手机号码为空或者格式不正确"));
        assertEquals(0, codes.size());

        String phone = phone();
        host.type("xy_reg_mobile_et", phone).click("reg_mobile_code_tv");
        // The code sent to the phone is taken from the server state, as in phoneAccount.
        String code = (String) host.server.state.get("sms:" + phone);
        assertNotNull(code);
        host.type("xy_msg_code_et", code);
        host.view("reg_next_tv").performClick();
        host.click("reg_next_tv");
        assertLoggedIn(host, phone);
        String saved = AccountManager.getInstance().getAccounts().get(phone).getPassword();
        // The password the app saved for the phone must work at the server, which shows the app
        // stored the password it registered with.
        assertEquals("saved with the password it registered", 0, post("/login/account", "account=" + phone + "&pwd=" + saved).getInt("ret"));
    }

    @Test
    public void theCodeScreenInItsLoginStateLogsThePhoneIn() throws Exception {
        String phone = phoneAccount();
        Host host = changeAccount(Host.start());
        // Asks the server for a new code for this phone, so a current code sits in its state
        // before the screen opens.
        post("/register/mobile/code", "mobile=" + phone);

        // state "1" opens the code screen for login, and its button must then show the login
        // label.
        open(host, EventEnum.VIEW_PHONE_REGIN_SECURITY_CODE, "phone", phone, "state", "1");
        assertEquals("登录", host.text("reg_next_tv"));
        // On this screen the code goes into xy_reg_mobile_et.
        host.type("xy_reg_mobile_et", (String) host.server.state.get("sms:" + phone)).click("reg_next_tv");
        assertLoggedIn(host, phone);
    }

    @Test
    public void oneKeyRegisterTakesTheOfferedNameWithTheAgreement() throws Exception {
        Host host = changeAccount(Host.start());
        open(host, EventEnum.VIEW_ONE_KEY_REGIN);
        String name = host.text("game_account_tv");
        assertTrue("a free name is offered: " + name, name.startsWith("mg"));
        List<Map<String, String>> registers = spy(host, "/sdk/register/account");
        host.type("game_pwd_tv", "secret3");
        // Unticking the agreement before finishing must block the request.
        host.click("onekeyregin_holder_check_xieyi_iv").click("onekeyregin_holder_finish_regin_btn");
        assertTrue(toastShown(host, "注册协议未选中"));
        assertEquals("no request without the agreement", 0, registers.size());

        host.click("onekeyregin_holder_check_xieyi_iv").click("onekeyregin_holder_finish_regin_btn");
        assertTrue(toastShown(host, "注册成功"));
        // After success the screen still shows the name and the typed password until it is closed.
        assertEquals(name, host.text("game_account_tv"));
        assertEquals("secret3", host.text("game_pwd_tv"));
        host.click("reg_close_tv");
        assertLoggedIn(host, name);
        assertEquals(0, post("/login/account", "account=" + name + "&pwd=secret3").getInt("ret"));
    }

    @Test
    public void oneKeyRegisterReplyWithANullIdcardSavesAndOneWithoutATokenFails() throws Exception {
        Host host = changeAccount(Host.start());
        // The register reply now carries a JSON null idcard; the account must still be saved with
        // the typed password.
        editReply(host, "/sdk/register/account", "idcard", JSONObject.NULL);
        open(host, EventEnum.VIEW_ONE_KEY_REGIN);
        String name = host.text("game_account_tv");
        host.type("game_pwd_tv", "secret4").click("onekeyregin_holder_finish_regin_btn");
        assertTrue(toastShown(host, "注册成功"));
        assertEquals("secret4", AccountManager.getInstance().getAccounts().get(name).getPassword());

        // Wraps the previous edit, so this reply has a null idcard and no token at all;
        // registration must then fail and the screen stays open.
        editReply(host, "/sdk/register/account", "token", null);
        open(host, EventEnum.VIEW_ONE_KEY_REGIN);
        host.type("game_pwd_tv", "secret5").click("onekeyregin_holder_finish_regin_btn");
        String toasts = host.newToasts().toString();
        assertTrue(toasts, toasts.contains("注册失败") && !toasts.contains("注册成功"));
        assertEquals("still the one-key screen", "secret5", host.text("game_pwd_tv"));
        host.view("onekeyregin_holder_finish_regin_btn");
    }

    @Test
    public void aNullSwitchInTheStartConfigKeepsTheSwitchesAfterIt() throws Exception {
        Host host = Host.bare();
        @SuppressWarnings("unchecked")
        final Map<String, Object> config = (Map<String, Object>) host.server.state.get("config");
        // A null red_dot is put into the start config together with gravity 1; the undo step
        // removes both keys rather than restoring earlier values.
        config.put("red_dot", JSONObject.NULL);
        config.put("gravity", 1);
        restore.add(new Runnable() {
            public void run() {
                config.remove("red_dot");
                config.remove("gravity");
            }
        });
        Host.start();
        // Gravity 1 must still reach preferences, even with the null switch in the same config.
        assertEquals(1, PreferenceUtils.getGravity(host.app()));
    }

    @Test
    public void findAndResetThePasswordByTheBoundPhone() throws Exception {
        String phone = phoneAccount();
        Host host = changeAccount(Host.start());

        host.click("xy_holder_mg_forget_pwd");
        // On the forgot-password screen xy_reg_account_et takes the phone first; after the code
        // step it is the new-password field.
        host.type("xy_reg_account_et", phone).click("reg_mobile_code_tv");
        // A wrong code must be refused with an error toast before the correct code is accepted.
        host.type("xy_reg_mobile_et", "000000x").click("reg_next_tv");
        assertTrue(toastShown(host, "验证码错误"));
        host.type("xy_reg_mobile_et", (String) host.server.state.get("sms:" + phone)).click("reg_next_tv");
        assertEquals(phone, host.text("find_pwd_account_tv"));

        host.click("new_eye_iv");
        // The eye icon shows the new password while the field stays a text field.
        assertShown(host, "xy_reg_account_et");
        host.type("xy_reg_account_et", "new456").click("reg_next_tv");
        assertLoggedIn(host, phone);
        assertEquals(0, post("/login/account", "account=" + phone + "&pwd=new456").getInt("ret"));
        // After the reset the server answers the old password with its wrong-password message.
        assertEquals("密码错误", post("/login/account", "account=" + phone + "&pwd=old123").getString("msg"));
    }

    @Test
    public void savedAccountsAreListedPickedAndDeleted() throws Exception {
        String other = register(unique("two"), "second2");
        Host host = changeAccount(Host.start());
        // The first account is the one the app registered on start; the second is logged in by
        // hand, so both are saved.
        String first = PreferenceUtils.getUserName(host.app());
        host.type("login_holer_account_edit", other).type("xy_holder_mg_pwd", "second2").click("xy_holder_login");
        changeAccount(host);

        host.click("login_holder_drop_iv");
        AutoCompleteTextView field = (AutoCompleteTextView) host.view("login_holer_account_edit");
        assertTrue(field.isPopupShowing());
        ListAdapter list = field.getAdapter();
        assertEquals(2, list.getCount());
        assertEquals(first, list.getItem(0));
        assertEquals(other, list.getItem(1));

        // Picking row 0 through the listener fills in both the name and that account's saved
        // password.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(first, host.text("login_holer_account_edit"));
        assertEquals(AccountManager.getInstance().getAccounts().get(first).getPassword(), host.text("xy_holder_mg_pwd"));

        // The delete button is looked up by resource name inside row 1's view, and clicking it
        // opens a confirmation dialog.
        list.getView(1, null, null).findViewById(host.view("xy_holder_login").getContext().getResources()
                .getIdentifier("xy_account_list_item_dell_btn", "id", host.app().getPackageName())).performClick();
        host.settle();
        assertTrue(host.describe().contains("确认删除登录记录?"));
        host.click("no");
        // After the dialog's no button, both the list and the saved files hold only the first
        // account.
        assertEquals(1, list.getCount());
        assertEquals(first, list.getItem(0));
        assertEquals(1, savedFiles().size());
        assertEquals(first, savedFiles().get(0).getName());
    }

    private static List<AccountBean> savedFiles() throws Exception {
        final List<AccountBean> out = new ArrayList<AccountBean>();
        final boolean[] done = {false};
        AccountFileUtils.getAccounts(new AccountCallback() {
            public void callback(List<AccountBean> list) {
                out.addAll(list);
                done[0] = true;
            }
        });
        // getAccounts answers through the main looper, so the loop idles it between short sleeps,
        // up to 400 tries of about 10 ms each, then requires the callback.
        for (int i = 0; i < 400 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
        return out;
    }

    @Test
    public void changeAccountSkipsTheSessionAndShowsTheForm() throws Exception {
        Host host = Host.start();
        String name = PreferenceUtils.getUserName(host.app());
        List<Map<String, String>> checks = spy(host, "/sdk/login/check");
        changeAccount(host);
        // Switching account shows the form without a session check, and the form is filled with
        // the current name.
        assertEquals(0, checks.size());
        assertEquals(name, host.text("login_holer_account_edit"));
    }

    @Test
    public void antiAddictionBindsAValidIdAndRefusesAnInvalidOne() throws Exception {
        Host host = Host.bare();
        // anti_addiction 2 is set in server state before the app starts, so the first login shows
        // the ID dialog.
        state(host, "anti_addiction", 2);
        host = Host.start();
        host.top(LoginActivity.class);
        assertNotNull(host.dialog());

        host.type("anti_addiction_name_edit", "张三").type("anti_addiction_id_edit", "110101199003071234");
        host.click("anti_addiction_ok_btn");
        // The first ID number is refused with a format toast; the second is accepted, the login
        // completes, and the ID flag in preferences becomes 1.
        assertTrue(toastShown(host, "身份证号码格式不正确"));
        host.type("anti_addiction_id_edit", "11010119900307803X").click("anti_addiction_ok_btn");
        assertLoggedIn(host, PreferenceUtils.getUserName(host.app()));
        assertEquals(1, PreferenceUtils.getIdCard(host.app()));
    }

    @Test
    public void antiAddictionCancelCompletesTheLoginUnlessMandatory() throws Exception {
        Host host = Host.bare();
        state(host, "anti_addiction", 2);
        host = Host.start();
        // With setting 2, cancelling the dialog still completes the login.
        host.click("anti_addiction_cancel_btn");
        assertLoggedIn(host, PreferenceUtils.getUserName(host.app()));

        // With setting 1, cancelling makes the login fail: the failure toast shows,
        // sIsLoginSuccess stays false and the form stays on top.
        state(host, "anti_addiction", 1);
        changeAccount(host);
        host.click("xy_holder_login");
        host.newToasts();
        host.click("anti_addiction_cancel_btn");
        assertTrue("the game got 1002", toastShown(host, "登录失败"));
        assertFalse(BaseAnchorImpl.sIsLoginSuccess);
        host.top(LoginActivity.class);
    }

    @Test
    public void theEyeShowsAndHidesEachPassword() throws Exception {
        Host host = changeAccount(Host.start());
        // The eye icon switches the login password between hidden and shown on each click.
        assertTrue(passwordHidden(host, "xy_holder_mg_pwd"));
        host.click("xy_holder_quick_login_pwd_see");
        assertShown(host, "xy_holder_mg_pwd");
        host.click("xy_holder_quick_login_pwd_see");
        assertTrue(passwordHidden(host, "xy_holder_mg_pwd"));

        host.click("xy_holder_mg_register");
        // Switching to the register form shows its password hidden again, and its eye works the
        // same way.
        assertTrue(passwordHidden(host, "xy_holder_mg_pwd"));
        host.click("xy_holder_quick_login_pwd_see");
        assertFalse(passwordHidden(host, "xy_holder_mg_pwd"));
    }
}
