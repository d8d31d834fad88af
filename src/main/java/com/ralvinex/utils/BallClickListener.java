package com.ralvinex.utils;

/**
 * 悬浮球点击回调
 */
final class BallClickListener implements android.view.View.OnClickListener {
    final FloatView floatView;
    private final android.content.Context context;

    BallClickListener(FloatView fv, android.content.Context c) {
        floatView = fv;
        context = c;
    }

    /**
     * Opens the user centre on the account tab, as the menu's account item does. The view
     * argument is ignored.
     */
    @Override
    public final void onClick(android.view.View v) {
        // Tab 0 is the account tab; floatView is kept but not used, as in
        // AccountMenuClickListener.
        FloatWindowLauncher.launch(context, 0);
    }
}
