package com.ralvinex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the device the SDK runs on.
 */
public final class ContextUtils {

    /** Package of the "MG box" game centre app that the logout dialog offers to download. */
    public static final String BOX_PACKAGE = "com.xy.mgbox";

    /** True when the MG box app is installed. */
    public static boolean isBoxInstalled(Context context) {
        try {
            // Flags 0, because only the package's presence matters.
            context.getPackageManager().getPackageInfo(BOX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is absent, or not visible to this app, reads as false.
            return false;
        }
    }
}
