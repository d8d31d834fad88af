package com.ralvinex.utils;

import android.content.Context;

/**
 * Sizes of the SDK's code-built views, in pixels for the device. LoadingDialog: a 60x30 dp spinner
 * with DIALOG_MIN_HEIGHT side margins fills DIALOG_MIN_WIDTH; FloatWindowService: the ball and
 * menu icons.
 */
public final class DimenUtils {

    /**
     * All sizes are kept in dp and converted with the display density of the given context on
     * every call.
     */
    private static final int DIALOG_MIN_WIDTH_DP = 120;
    private static final int DIALOG_MIN_HEIGHT_DP = 30;
    private static final int VERTICAL_MARGIN_DP = 10;
    private static final int TEXT_TOP_MARGIN_DP = 5;
    /**
     * This is the square size of the float ball, its tucked pictures and each menu item, so the
     * menu bar is this size times its item count.
     */
    private static final int ICON_SIZE_DP = 40;

    public static int getDialogMinWidth(Context context) {
        return DisplayUtils.dp2px(context, DIALOG_MIN_WIDTH_DP);
    }

    public static int getDialogMinHeight(Context context) {
        return DisplayUtils.dp2px(context, DIALOG_MIN_HEIGHT_DP);
    }

    public static int getVerticalMargin(Context context) {
        return DisplayUtils.dp2px(context, VERTICAL_MARGIN_DP);
    }

    public static int getTextTopMargin(Context context) {
        return DisplayUtils.dp2px(context, TEXT_TOP_MARGIN_DP);
    }

    public static int getIconSize(Context context) {
        return DisplayUtils.dp2px(context, ICON_SIZE_DP);
    }
}
