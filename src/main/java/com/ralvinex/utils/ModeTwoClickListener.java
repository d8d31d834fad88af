package com.ralvinex.utils;

/**
 * Opens the launcher in mode 1. The view argument is ignored.
 */
final class ModeTwoClickListener implements android.view.View.OnClickListener {
    final FloatView floatView;
    private final android.content.Context context;

    ModeTwoClickListener(FloatView fv, android.content.Context c) {
        floatView = fv;
        context = c;
    }

    @Override
    public final void onClick(android.view.View v) {
        FloatWindowLauncher.launch(context, 1);
    }
}
