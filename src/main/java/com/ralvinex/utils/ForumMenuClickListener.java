package com.ralvinex.utils;

/**
 * The menu's forum item: opens the user centre on the forum tab. The view argument is ignored.
 */
final class ForumMenuClickListener implements android.view.View.OnClickListener {
    final FloatView floatView;
    private final android.content.Context context;

    ForumMenuClickListener(FloatView fv, android.content.Context c) {
        floatView = fv;
        context = c;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Tab 1 is the forum, in launch's numbering of 0 account, 1 forum, 2 gift.
        FloatWindowLauncher.launch(context, 1);
    }
}
