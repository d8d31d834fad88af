package com.ralvinex.utils;

/**
 * 模式0点击回调
 */
final class ModeZeroClickListener implements android.view.View.OnClickListener {
    final FloatView floatView;
    private final android.content.Context context;

    ModeZeroClickListener(FloatView fv, android.content.Context c) {
        floatView = fv;
        context = c;
    }

    /**
     * Launches mode 0, the same as ModeOneClickListener. The view argument is ignored.
     */
    @Override
    public final void onClick(android.view.View v) {
        FloatWindowLauncher.launch(context, 0);
    }
}
