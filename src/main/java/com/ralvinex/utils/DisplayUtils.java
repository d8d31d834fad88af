/*
 * Pixel helpers that read display metrics from a Context, caching width, height and density in
 * static fields on first use.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public final class DisplayUtils {
    static float density = 0;
    static int screenWidth = 0;
    static int screenHeight = 0;

    public static int getScreenWidth(Context context) {
        // Zero means the value has not been read yet. After the first call, later calls ignore the
        // context and return the cached value, even if the orientation changes.
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }
    public static int dp2px(Context context, float dpValue) {
        if (density == 0)
            density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }
    public static int getRealScreenWidth(WindowManager windowManager) {
        int width = 0;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is called through reflection, and on any failure the width stays 0.
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            width = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }
}
