/*
 * Static facade that stores one BaseAnchor and one PayAnchor at init and forwards each call to
 * them, adding logic only in pay, the float-window methods and the click methods. init must run
 * first. Most methods use mBaseAnchor without a check, so calling them earlier throws
 * NullPointerException, while showFloatWindow and hideFloatWindow return silently. When the base
 * anchor asks for it, pay runs a real-name check from the base anchor before handing off to the
 * pay anchor.
 */
package com.xy.xypay.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.draritia.event.util.PayResultExcutor;
import com.xy.xypay.bean.GameEventData;
import com.xy.xypay.bean.XPayArg;
import com.xy.xypay.inters.XYBindPhoneCallback;
import com.xy.xypay.inters.XYGameUrlCallback;
import com.xy.xypay.inters.XYLoginCallback;
import com.xy.xypay.inters.XYLogoutCallback;
import com.xy.xypay.inters.XYPayCallback;
import com.xy.xypay.inters.XYRecfectCallback;

public class XYPaySDK {
    public final static String VERSION_NAME = "3.0.26";

    /**
     * Payment result codes exposed to callers, numbered 5000 to 5003.
     */
    public static final int XYPay_RESULT_CODE_SUCCESS = 5000;
    public static final int XYPay_RESULT_CODE_FAILURE = 5001;
    public static final int XYPay_RESULT_CODE_CANCEL = 5002;
    public static final int XYPay_RESULT_CODE_CONFIRM = 5003;

    private static BaseAnchor mBaseAnchor;
    private static PayAnchor mPayAnchor;

    /**
     * Public, and created anew on every init call, replacing any earlier executor.
     */
    public static PayResultExcutor mPayExcutor;

    /**
     * Both anchors are stored before baseAnchor.init runs, so a second call replaces them; a null
     * baseAnchor makes the init call throw after the field has already been set.
     */
    public static void init(Application application, BaseAnchor baseAnchor, PayAnchor payAnchor) {
        mBaseAnchor = baseAnchor;
        mPayAnchor = payAnchor;
        mBaseAnchor.init(application);

        mPayExcutor = new PayResultExcutor();
    }

    public static void login(final Context context, final XYLoginCallback _callback) {
        mBaseAnchor.login(context, _callback);
    }

    public static void pay(final Context context, final XPayArg payArg, XYPayCallback xyPayCallback) {
        // When real-name checking is required, payment waits for reflectRealName's callback;
        // otherwise it goes straight to the pay anchor.
        if (mBaseAnchor.isRealNamePermission()) {
            mBaseAnchor.reflectRealName(context, new XYRecfectCallback() {

                @Override
                public void onSuccess() {
                    mPayAnchor.pay(context, payArg, xyPayCallback);
                }

                @Override
                public void onFail() {
                    // On failure the float window is shown and xyPayCallback is never invoked, so
                    // the caller gets no payment result from this path.
                    showFloatWindow(context);
                }
            });
        } else {
            mPayAnchor.pay(context, payArg, xyPayCallback);
        }
    }

    public static void logout(final Context context, XYLogoutCallback xyLogoutCallback) {
        mBaseAnchor.logout(context, xyLogoutCallback);
    }

    public static void changAccount(final Context context, final XYLoginCallback _callback) {
        mBaseAnchor.changAccount(context, _callback);
    }

    public static void userInfo(final Context context) {
        mBaseAnchor.userInfo(context);
    }

    public static void showFloatWindow(final Context context) {
        // The null check lets these two methods run before init without throwing.
        if (mBaseAnchor != null) {
            mBaseAnchor.showFloatWindow(context);
        }
    }

    public static void hideFloatWindow(final Context context) {
        if (mBaseAnchor != null) {
            mBaseAnchor.hideFloatWindow(context);
        }
    }

    public static boolean isInit() {
        return mBaseAnchor.isInit();
    }

    public static void showBindPhone(final Context context, final XYBindPhoneCallback bindPhoneCallback) {
        mBaseAnchor.showBindPhone(context, bindPhoneCallback);
    }

    public static void createRole(String playerLevel, String roleId, String currentServerName, String serverName) {
        mBaseAnchor.createRole(playerLevel, roleId, currentServerName, serverName);
    }

    public static void roleLogin(String playerLevel, String roleId, String currentServerName, String serverName, String vipLevel, String gold){
        mBaseAnchor.roleLogin(playerLevel, roleId, currentServerName, serverName, vipLevel, gold);
    }

    public static void getBindPhone(Context context, XYBindPhoneCallback xyBindPhoneCallback) {
        mBaseAnchor.getBindPhone(context, xyBindPhoneCallback);
    }

    public static void setHandler(Handler mHandler) {
        mBaseAnchor.setHandler(mHandler);
    }

    public static void hotActivation(Context context, String token) {
        mBaseAnchor.hotActivation(context, token);
    }

    public static void getH5GameUrl(String game_id, String token, XYGameUrlCallback callback) {
        mBaseAnchor.getH5GameUrl(game_id, token, callback);
    }

    public static void createRolePage() {
        mBaseAnchor.createRolePage();
    }

    /**
     * This and clickBeginGame take currentServerName first and pass the arguments on in the
     * anchor's order, which lists playerLevel first.
     */
    public static void clickCreateRole(String currentServerName, String playerLevel, String roleId, String serverName, String vipLevel) {
        // Reorders the arguments: clickCreateRole("s1", "10", "r9", "s2", "3") reaches the anchor
        // as ("10", "r9", "s1", "s2", "3").
        mBaseAnchor.clickCreateRole(playerLevel, roleId, currentServerName, serverName, vipLevel);
    }

    public static void clickBeginGame(String currentServerName, String playerLevel, String roleId, String serverName, String vipLevel) {
        // Same reordering as clickCreateRole, into the anchor's playerLevel-first order.
        mBaseAnchor.clickBeginGame(playerLevel, roleId, currentServerName, serverName, vipLevel);
    }

    public static void gameEventData(GameEventData gameEventData) {
        // Passes the event object on as is, with no null check of its own.
        mBaseAnchor.gameEventData(gameEventData);
    }

}
