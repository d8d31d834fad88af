package com.ralvinex.utils;

/**
 * The menu's account item: opens the user centre on the account tab. The view argument is ignored.
 */
final class AccountMenuClickListener implements android.view.View.OnClickListener {
    final FloatView floatView;
    private final android.content.Context context;

    AccountMenuClickListener(FloatView fv, android.content.Context c) {
        floatView = fv;
        context = c;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Tab 0 is the account tab; floatView is kept but not used by this click.
        FloatWindowLauncher.launch(context, 0);
    }
}
