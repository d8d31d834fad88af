package com.ralvinex.utils;

/**
 * Opens the float window launcher in mode 0. The view argument is ignored.
 */
final class ModeOneClickListener implements android.view.View.OnClickListener {
    final FloatView floatView;
    private final android.content.Context context;

    ModeOneClickListener(FloatView fv, android.content.Context c) {
        floatView = fv;
        context = c;
    }

    @Override
    public final void onClick(android.view.View v) {
        FloatWindowLauncher.launch(context, 0);
    }
}
