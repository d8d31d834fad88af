package com.ralvinex.utils;

/**
 * The menu's gift item: opens the user centre on the gift tab. The view argument is ignored.
 */
final class GiftMenuClickListener implements android.view.View.OnClickListener {
    private final android.content.Context context;
    final FloatView floatView;

    GiftMenuClickListener(FloatView fv, android.content.Context c) {
        floatView = fv;
        context = c;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Tab 2 is the gift tab, in launch's numbering of 0 account, 1 forum, 2 gift.
        FloatWindowLauncher.launch(context, 2);
    }
}
