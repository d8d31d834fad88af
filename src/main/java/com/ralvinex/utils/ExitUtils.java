package com.ralvinex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The permission to draw the float window over other apps.
 */
public final class ExitUtils {

    /** True when the app may show the float window (always before API 23). */
    public static boolean isFloatWindowAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Settings.canDrawOverlays only exists from API 23, hence the version guard.
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Gives the same answer as isFloatWindowAllowed.
     */
    public static boolean checkFloatPermission(Context context) {
        return isFloatWindowAllowed(context);
    }

    /**
     * The user agreed to turn the float window on: opens the system page where this app's
     * "display over other apps" permission is granted (the app's details page before API 23).
     */
    public static void handleConfirm(Context context) {
        // The package: URI points the settings page at this app rather than at the list of all
        // apps.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent;
        if (Build.VERSION.SDK_INT >= 23) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        // This flag is needed because context may be the application or a service, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
