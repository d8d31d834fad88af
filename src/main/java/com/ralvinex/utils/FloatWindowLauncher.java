package com.ralvinex.utils;

import android.content.Context;
import android.content.Intent;

import com.ralvinex.ui.HelpActivity;
import com.ralvinex.ui.UserCenterActivity;
import com.xy.xypay.bean.LoginResult;
import com.xy.xypay.bean.LogoutResult;

/**
 * Opens the SDK screens the float ball leads to, and hands login and logout results to the game.
 * The screens are started with FLAG_ACTIVITY_NEW_TASK because the ball passes the application
 * context.
 */
public final class FloatWindowLauncher {

    /** The int extra of UserCenterActivity that names the tab to open. */
    public static final String EXTRA_TAB = "tab";

    /**
     * Only static methods; no instances are made.
     */
    private FloatWindowLauncher() {
    }

    /** Opens the user centre on tab 0 (account), 1 (forum) or 2 (gift). */
    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // This flag is needed when context is not an activity; starting an activity from the
        // application context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the help page. */
    public static void launch(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands the game's login callback a result with code (1002 failed, 1003 cancelled, ...). */
    public static void sendStatus(Context context, int code, String msg) {
        LoginResult result = new LoginResult();
        result.setCode(code);
        result.setMessage(msg);
        // With no login callback registered, the result is dropped; nothing is kept for later.
        if (BaseAnchorImpl.loginCallback != null) {
            BaseAnchorImpl.loginCallback.onLogin(result);
        }
    }

    /** Tells the game's logout callback that the player leaves the game (code 1001). */
    public static void sendStatus(Context context, String msg) {
        LogoutResult result = new LogoutResult();
        // Every logout result sent from here carries 1001, whatever msg says.
        result.setCode(1001);
        result.setMessage(msg);
        if (BaseAnchorImpl.logoutCallback != null) {
            BaseAnchorImpl.logoutCallback.onLogout(result);
        }
    }
}
