package com.ralvinex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * Reads the game's ids from the <meta-data> of its AndroidManifest.xml application:
 * "APP_ID" (the app id given by the platform) and "AD" (the ad channel).
 */
public final class AppIdReader {

    private static final String KEY_APP_ID = "APP_ID";
    private static final String KEY_AD = "AD";

    public static String readAppId(Context context) throws NameNotFoundException {
        return readMetaData(context, KEY_APP_ID);
    }

    public static String readAds(Context context) throws NameNotFoundException {
        return readMetaData(context, KEY_AD);
    }

    /**
     * The value as text, or "" when the key is absent. A numeric android:value is stored as a
     * number, so it is turned back into text here.
     */
    private static String readMetaData(Context context, String key) throws NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
        // metaData is null when the application declares no <meta-data> at all.
        Bundle metaData = info.metaData;
        if (metaData == null) {
            return "";
        }
        Object value = metaData.get(key);
        // An absent key gives "", and a numeric android:value="12345" comes back as the text
        // "12345".
        return value == null ? "" : String.valueOf(value);
    }
}
