/*
 * Drives the user centre through the screens a logged-in user reaches: the float ball and menu,
 * the account tab, nickname, auto-login, account switching, password changes, phone binding and
 * real-name checks. The tests work through a host helper that starts the app and then clicks,
 * types and reads views by their resource names. Where it matters, the assertions check three
 * places: the server's account record, the client's stored preferences and the toasts shown. The
 * account helper finds the server record for the uid the client stored. The code helper reads the
 * SMS code the server sent, so a test can type it back as a user would. Each test starts its own
 * host, and each phone-binding test uses its own number.
 */
package com.ralvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bradevel.mg.Host;
import com.ralvinex.account.AccountManager;
import com.ralvinex.service.FloatWindowService;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.bean.BindPhoneResult;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user centre: float ball, account tab, password, phone binding and real name, as the user meets them. */
@RunWith(RobolectricTestRunner.class)
public class CenterAccountJobsTest {

    /** A valid resident ID number (region, birth date and check character). */
    private static final String ID = "11010519491231002X";

    /** The float ball's window: the one the window manager holds besides the screens. */
    /** Starts the app (it logs in) and taps the float ball: the user centre on the account tab. */
    private static Host center(String phone) throws Exception {
        Host host = Host.start();
        // The phone is set on the server record before the ball is tapped, so the centre opens
        // with this value; the binding and real-name tests pass an empty phone.
        account(host).put("phone", phone);
        host.ball().getChildAt(0).performClick();
        host.settle();
        // Makes sure the tap reached the user centre before the host is returned.
        host.top(UserCenterActivity.class);
        return host;
    }

    /** The server's record of the logged-in account. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> account(Host host) {
        String uid = PreferenceUtils.getUid(host.app());
        // The record is found by comparing its uid field with the client's stored uid. The cast is
        // unchecked because the server state holds plain objects.
        for (Map<String, String> a : ((Map<String, Map<String, String>>) host.server.state.get("accounts")).values()) {
            if (a.get("uid").equals(uid)) {
                return a;
            }
        }
        // A stored uid with no server record fails the test at once.
        throw new AssertionError("no server account " + uid);
    }

    private static String code(Host host, String phone) {
        // The server keeps the code it sent to each phone under "sms:" plus the number.
        return (String) host.server.state.get("sms:" + phone);
    }

    private static void assertSaved(Host host, String pwd) {
        Application app = host.app();
        // A new password must agree in every place it is kept: the server record, the client's
        // account list, and the last-login preference, whose second "&#&"-separated field is the
        // password. The success toast must show as well.
        assertEquals(pwd, account(host).get("pwd"));
        assertEquals(pwd, AccountManager.getInstance().getAccounts().get(PreferenceUtils.getAccountName(app)).getPassword());
        assertEquals(pwd, PreferenceUtils.getLastUserLogin(app).split("&#&")[1]);
        assertTrue(host.newToasts().contains("修改密码成功"));
    }

    @Test
    public void floatBallOpensTheUserCentreAndHidesOnItsScreens() throws Exception {
        Host host = Host.start();
        ViewGroup ball = host.ball();
        assertNotNull("ball after login", ball);
        ball.getChildAt(0).performClick();
        host.settle();
        // Tab 0 is the account tab, which shows the logged-in account name.
        assertEquals(0, host.top(UserCenterActivity.class).getIntent().getIntExtra("tab", -1));
        assertEquals(PreferenceUtils.getAccountName(host.app()), host.text("fragment_account_account_tv"));
        // The ball is gone while the centre is up; closing the centre brings back the game's main
        // screen.
        assertNull("hidden on the SDK's screens", host.ball());
        host.click("mg_close_iv");
        host.top(com.bradevel.mg.MainActivity.class);
        // Menu bar: home, gift, forum, account, help.
        int[][] itemTab = {{1, 2}, {2, 1}, {3, 0}};
        for (int[] it : itemTab) {
            ViewGroup bar = host.menu();
            // The menu has all five items again each time it comes back after the centre closes.
            assertEquals(5, bar.getChildCount());
            bar.getChildAt(it[0]).performClick();
            host.settle();
            assertEquals(it[1], host.top(UserCenterActivity.class).getIntent().getIntExtra("tab", -1));
            assertNull(host.ball());
            host.click("mg_close_iv");
        }
        // Help asks for HelpActivity, taken off the queue here: it stops at its emptied WebView id.
        host.menu().getChildAt(4).performClick();
        // Only the start request is checked, taken from the application's queue of started
        // activities; the activity itself is not run.
        assertEquals(HelpActivity.class.getName(), shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ball's picture loop ends with its service. */
    @Test
    public void floatServiceEndsItsPictureLoopWhenDestroyed() throws Exception {
        Host host = Host.start();
        // Threads are sampled once before the service starts, so any loop already running is
        // excluded later.
        List<Thread> loops = pictureLoops();
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class,
                new Intent(host.app(), FloatWindowService.class)).create().startCommand(0, 1);
        List<Thread> before = new ArrayList<Thread>(loops);
        // The loop starts on its own thread after startCommand, so the test polls up to 100 times,
        // 10 ms apart, for a new thread to appear.
        for (int i = 0; i < 100 && loops.size() == before.size(); i++) {
            Thread.sleep(10);
            loops = pictureLoops();
        }
        // Only threads that appeared after the service started remain, and exactly one of them
        // must be the loop.
        loops.removeAll(before);
        assertEquals(1, loops.size());
        service.destroy();
        // Waits up to 2 s for the loop to end after destroy; a thread still alive after that fails
        // the test.
        loops.get(0).join(2000);
        assertFalse(loops.get(0).isAlive());
    }

    private static List<Thread> pictureLoops() {
        List<Thread> out = new ArrayList<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // A thread counts as a picture loop when any frame on its stack belongs to the loop
            // runnable's class.
            for (StackTraceElement f : t.getValue()) {
                if (f.getClassName().equals("com.ralvinex.service.SwitchPicLoopRunnable")) {
                    out.add(t.getKey());
                }
            }
        }
        return out;
    }

    @Test
    public void accountTabShowsTheAccountAndSwitchesIt() throws Exception {
        Host host = Host.start();
        Application app = host.app();
        // Set on the server before the centre opens, so the nickname shown is the server's.
        account(host).put("nick", "老王");
        host.ball().getChildAt(0).performClick();
        host.settle();
        assertEquals(PreferenceUtils.getAccountName(app), host.text("fragment_account_account_tv"));
        assertEquals("老王", host.text("fragment_account_nickname_edit"));
        assertEquals("版本号：3.0.26", host.text("fragment_account_version_tv"));

        // The edit icon is clicked twice: the first click opens the nickname for editing and the
        // second submits the typed one.
        host.click("fragment_account_edit_img").type("fragment_account_nickname_edit", "小李").click("fragment_account_edit_img");
        assertEquals("小李", account(host).get("nick"));
        assertTrue(host.newToasts().contains("昵称修改成功"));

        // The checkbox writes the auto-login flag straight into preferences, and the tip text must
        // match the flipped value.
        boolean auto = PreferenceUtils.getLoding(app);
        host.view("fragment_account_auto_login_cb").performClick(); // a checkbox: toggles, no click listener
        assertEquals(!auto, PreferenceUtils.getLoding(app));
        assertEquals(auto ? "开启后，下次将自动登录最近使用的账号" : "已开启自动登录，关闭后可在登录时选择其他账号",
                host.text("fragment_account_autologin_tip_tv"));

        host.click("fragment_account_recharge_login");
        // A confirm dialog comes up first; going by the assertions, "yes" keeps the user centre
        // and "no" goes on with the switch.
        assertEquals("确认是否切换账号？", host.text("message"));
        host.click("yes");
        host.top(UserCenterActivity.class);
        host.click("fragment_account_recharge_login").click("no");
        // The game switches account: its login screen, the session and the ball gone.
        host.top(LoginActivity.class);
        // After the switch the stored uid is empty and the ball is gone.
        assertEquals("", PreferenceUtils.getUid(app));
        assertNull(host.ball());
    }

    @Test
    public void changePasswordByFragmentOldPasswordAndSmsCode() throws Exception {
        String phone = "13700000031";
        Host host = center(phone);
        // The server's password is saved first, so the test can show a wrong current password
        // changes nothing.
        String old = account(host).get("pwd");
        host.click("fragment_account_change_pwd_layout");
        host.top(AccountDetailActivity.class);
        host.type("fragment_changepwd_current_pwd_ed", "wrong1").type("fragment_changepwd_new_pwd_ed", "pass2222")
                .type("fragment_changepwd_confirm_new_pwd_ed", "pass2222").click("fragment_changepwd_submit_btn");
        assertTrue("the typed current password is checked", host.newToasts().contains("当前密码错误"));
        assertEquals(old, account(host).get("pwd"));
        // Only the current-password field is typed again; the new and confirm fields still hold
        // pass2222.
        host.type("fragment_changepwd_current_pwd_ed", old).click("fragment_changepwd_submit_btn");
        assertSaved(host, "pass2222");

        host.top(UserCenterActivity.class);
        host.click("modify_pwd_ll");
        // This screen fills in the current password by itself, which is now pass2222.
        assertEquals("pass2222", host.text("xy_activity_modify_pwd_old_pwd"));
        host.type("xy_activity_modify_pwd_new_pwd", "pass3333").click("xy_activity_modify_pwd_ok");
        assertSaved(host, "pass3333");

        host.click("modify_pwd_ll").click("xy_activity_modify_pwd_by_phone").click("xy_activity_modify_pwd_usephone_getcode");
        // The bound phone is shown with its middle four digits masked: 13700000031 shows as
        // 137****0031.
        assertEquals("137****0031", host.text("xy_activity_modify_pwd_usephone_phone"));
        host.type("xy_activity_modify_pwd_usephone_code", code(host, phone))
                .type("xy_activity_modify_pwd_usephone_new_pwd", "pass4444").click("xy_activity_modify_pwd_ok");
        assertSaved(host, "pass4444");
    }

    @Test
    public void bindPhoneThroughTheSdkTellsTheGame() throws Exception {
        Host host = Host.start();
        final BindPhoneResult[] told = new BindPhoneResult[1];
        // The one-element array lets the lambda store the result it is given, since the local
        // variable itself is final.
        XYPaySDK.showBindPhone(host.top(), r -> told[0] = r);
        host.settle();
        host.top(AccountDetailActivity.class);
        host.type("fragment_bindphone_phone_ed", "12345").click("fragment_bindphone_get_security_code_tv");
        // 12345 fails the phone format check.
        assertTrue(host.newToasts().contains("手机号码为空或者格式不正确"));
        String phone = "13700000041";
        host.type("fragment_bindphone_phone_ed", phone).click("fragment_bindphone_get_security_code_tv");
        host.type("fragment_bindphone_security_code_ed", code(host, phone)).click("fragment_bindphone_bind_btn");
        assertTrue(host.newToasts().contains("手机绑定成功"));
        // The game's callback gets both the bound number and the bound flag.
        assertEquals(phone, told[0].getPhone());
        assertTrue(told[0].isBind());
        assertEquals(phone, account(host).get("phone"));
        assertEquals(phone, PreferenceUtils.getPhone(host.app()));
        // Once the binding screen closes, the game is back on top with its ball.
        host.top(com.bradevel.mg.MainActivity.class);
        assertNotNull("ball back with the game", host.ball());
    }

    @Test
    public void bindPhoneScreenOfTheUserCentre() throws Exception {
        Host host = center("");
        host.click("mg_user_bind_phone");
        host.top(BindPhoneActivity.class);
        // 1234 is refused. After a valid number gets its code, the get-code button is disabled.
        host.type("xy_activity_bind_phone_et", "1234").click("xy_activity_bind_phone_getcode");
        assertTrue(host.newToasts().contains("手机号格式不正确"));
        String phone = "13700000051";
        host.type("xy_activity_bind_phone_et", phone).click("xy_activity_bind_phone_getcode");
        assertTrue(host.newToasts().contains("验证码发送成功"));
        assertFalse(host.view("xy_activity_bind_phone_getcode").isEnabled());
        host.type("xy_activity_bind_phone_code_et", code(host, phone)).click("xy_activity_bind_phone_btn");
        assertTrue(host.newToasts().contains("手机号绑定成功"));
        assertEquals(phone, account(host).get("phone"));
        assertEquals(phone, PreferenceUtils.getPhone(host.app()));
        host.top(UserCenterActivity.class);
    }

    @Test
    public void realNameOnTheAccountTab() throws Exception {
        Host host = center("");
        host.click("fragment_account_real_name_layout");
        // A five-character card number is refused with the fill-in toast.
        host.type("mEditRealName", "张三").type("mEditCardNum", "12345").click("mLayoutConfirm");
        assertTrue(host.newToasts().contains("请填写真实姓名和身份证号"));
        host.type("mEditCardNum", ID).click("mLayoutConfirm");
        assertTrue(host.newToasts().contains("实名认证成功"));
        // On success the success text shows and the form's scroll view is hidden.
        assertEquals(View.VISIBLE, host.view("mTextSuccess").getVisibility());
        assertEquals(View.GONE, host.view("mScrollView").getVisibility());
        assertEquals(ID, account(host).get("idcard"));
        assertEquals("张三", account(host).get("real_name"));
        // The stored real-name flag reads 1 afterwards.
        assertEquals(1, PreferenceUtils.getIdCard(host.app()));
    }

    @Test
    public void realNameScreenOfTheUserCentre() throws Exception {
        Host host = center("");
        host.click("user_center_real_name");
        assertEquals("SDK版本号:3.0.26", host.text("sdk_version_tv"));
        // The first ten characters of the valid ID are refused.
        host.type("input_real_name_et", "张三").type("input_idcard_et", "1101051949").click("real_name_confirm_tv");
        assertTrue(host.newToasts().contains("请填写真实姓名和身份证号"));
        host.type("input_idcard_et", ID).click("real_name_confirm_tv");
        assertTrue(host.newToasts().contains("实名认证成功"));
        assertEquals(ID, account(host).get("idcard"));
        host.top(UserCenterActivity.class);
        host.click("user_center_real_name");
        // Opening the screen again shows the verified text instead of the form.
        assertEquals(View.VISIBLE, host.view("has_real_name_tv").getVisibility());
        assertEquals(View.GONE, host.view("real_name_ll").getVisibility());
    }

    @Test
    public void nicknameRefusedKeepsTheOldOne() throws Exception {
        Host host = Host.start();
        account(host).put("nick", "老王");
        host.ball().getChildAt(0).performClick();
        host.settle();
        // Opening the edit and submitting it without typing is refused, and the nickname shown
        // stays the same.
        host.click("fragment_account_edit_img").click("fragment_account_edit_img");
        assertTrue(host.newToasts().contains("用户名不能为空或者包含空格"));
        assertEquals("老王", host.text("fragment_account_nickname_edit"));
        // Seventeen characters, one over the 16-character limit, so the change is refused and
        // neither the screen nor the server record changes.
        host.click("fragment_account_edit_img").type("fragment_account_nickname_edit", "一二三四五六七八九十一二三四五六七")
                .click("fragment_account_edit_img");
        assertTrue(host.newToasts().contains("昵称须为1-16个字"));
        assertEquals("老王", host.text("fragment_account_nickname_edit"));
        assertEquals("老王", account(host).get("nick"));        // An accepted change becomes the nickname that a later refused edit puts back.
        // Once a new nickname is accepted, a later refused empty edit must restore that new
        // nickname, not the first one.
        host.click("fragment_account_edit_img").type("fragment_account_nickname_edit", "小李").click("fragment_account_edit_img");
        host.click("fragment_account_edit_img").click("fragment_account_edit_img");
        assertEquals("小李", host.text("fragment_account_nickname_edit"));
    }

    @Test
    public void newPasswordMustMatchItsConfirmAndDifferFromTheOld() throws Exception {
        Host host = center("");
        String old = account(host).get("pwd");
        host.click("fragment_account_change_pwd_layout").type("fragment_changepwd_current_pwd_ed", old);
        // The confirmation differs from the new password by one character, so the mismatch toast
        // shows.
        host.type("fragment_changepwd_new_pwd_ed", "pass2222").type("fragment_changepwd_confirm_new_pwd_ed", "pass2223")
                .click("fragment_changepwd_submit_btn");
        assertTrue(host.newToasts().contains("新密码不同或者为空"));
        // A new password equal to the current one is refused on both password screens, and the
        // server record keeps the old value.
        host.type("fragment_changepwd_new_pwd_ed", old).type("fragment_changepwd_confirm_new_pwd_ed", old)
                .click("fragment_changepwd_submit_btn");
        assertTrue(host.newToasts().contains("新密码与旧密码一样"));
        host.back();
        host.click("modify_pwd_ll").type("xy_activity_modify_pwd_new_pwd", old).click("xy_activity_modify_pwd_ok");
        assertTrue(host.newToasts().contains("新密码与旧密码一样"));
        assertEquals(old, account(host).get("pwd"));
    }
}
