package com.ralvinex.utils;

/**
 * Opens the launcher in mode 2. The view argument is ignored.
 */
final class ModeThreeClickListener implements android.view.View.OnClickListener {
    private final android.content.Context context;
    final FloatView floatView;

    ModeThreeClickListener(FloatView fv, android.content.Context c) {
        floatView = fv;
        context = c;
    }

    @Override
    public final void onClick(android.view.View v) {
        FloatWindowLauncher.launch(context, 2);
    }
}
