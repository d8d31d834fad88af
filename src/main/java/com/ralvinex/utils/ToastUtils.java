/*
 * Every public method here passes its arguments on to one private helper, and only the duration
 * differs between them. The helper drops the toast without a word when given null, and otherwise
 * shows it from the application context.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 *
 * All the names callers use show the same toast; the *Long* names keep it on screen longer.
 */
public final class ToastUtils {

    private static void show(Context context, String message, int duration) {
        // A null context or null message is skipped rather than thrown, so callers can pass either
        // without checking it first.
        if (context == null || message == null) {
            return;
        }
        // The toast is built from getApplicationContext rather than the caller's own context, such
        // as an activity.
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Another name for showLong, so it uses the long duration too.
     */
    public static void showLongToast(Context context, String message) {
        showLong(context, message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showErrorToast(Context context, String message) {
        show(context, message);
    }

    public static void showResult(Context context, String message) {
        show(context, message);
    }

    public static void showTip(Context context, String message) {
        show(context, message);
    }

    public static void showHint(Context context, String message) {
        show(context, message);
    }

    public static void showToastMessage(Context context, String message) {
        show(context, message);
    }

    public static void showWarning(Context context, String message) {
        show(context, message);
    }
}
