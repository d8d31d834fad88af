/*
 * Declares the account, role, float-window, phone-binding, real-name and event-reporting calls
 * that a platform implementation supplies. XYPaySDK keeps one instance of it, calls init on it
 * inside its own init, and forwards its static calls to it.
 */
package com.xy.xypay.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.xy.xypay.bean.GameEventData;
import com.xy.xypay.inters.XYBindPhoneCallback;
import com.xy.xypay.inters.XYGameUrlCallback;
import com.xy.xypay.inters.XYLoginCallback;
import com.xy.xypay.inters.XYLogoutCallback;
import com.xy.xypay.inters.XYRecfectCallback;

public interface BaseAnchor {
    void init(final Application application);

    void login(final Context mContext, final XYLoginCallback _callback);

    void changAccount(final Context mContext, final XYLoginCallback _callback);

    void logout(final Context mContext, final XYLogoutCallback _callback);

    void userInfo(final Context mContext);

    void showFloatWindow(final Context mContext);

    void hideFloatWindow(final Context mContext);

    boolean isInit();

    void showBindPhone(final Context mContext, final XYBindPhoneCallback bindPhoneCallback);

    /**
     * XYPaySDK.pay calls this only when isRealNamePermission returns true; onSuccess lets the
     * payment go ahead, and onFail shows the float window instead.
     */
    void reflectRealName(final Context mContext, final XYRecfectCallback _callback);

    boolean isRealNamePermission();

    void createRole(String playerLevel, String roleId, String currentServerName, String serverName);

    void roleLogin(String playerLevel, String roleId, String currentServerName, String serverName, String vipLevel, String gold);

    void getBindPhone(final Context mContext, final XYBindPhoneCallback xyBindPhoneCallback);

    void setHandler(Handler handler);

    void hotActivation(Context context, String token);

    void getH5GameUrl(String game_id, String token, XYGameUrlCallback callback);

    void createRolePage();

    void gameEventData(GameEventData gameEventData);

    /**
     * Takes playerLevel first, while the XYPaySDK wrappers for this and clickBeginGame take
     * currentServerName first and reorder the arguments before calling here.
     */
    void clickCreateRole(String playerLevel, String roleId, String currentServerName, String serverName, String vipLevel);

    void clickBeginGame(String playerLevel, String roleId, String currentServerName, String serverName, String vipLevel);
}
