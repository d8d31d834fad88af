/*
 * Click handler that closes the float menu, restores the ball image, then schedules the ball to
 * dim.
 */
package com.ralvinex.utils;

import android.graphics.drawable.Drawable;

/**
 * 悬浮球恢复回调
 */
final class FloatRestoreClickListener implements android.view.View.OnClickListener {
    final FloatView floatView;

    FloatRestoreClickListener(FloatView fv) {
        floatView = fv;
    }

    @Override
    public final void onClick(android.view.View v) {
        try {
            // This runs only if all four view fields exist. The ball is shown again with frame 0
            // at full opacity, and the window layout is refreshed.
            if (floatView.windowManager != null
                    && floatView.layoutParams != null
                    && floatView.menuLayout != null
                    && floatView.floatImage != null) {
                floatView.removeView(floatView.menuLayout);
                floatView.floatImage.setImageDrawable((Drawable) floatView.frames.get(0));
                floatView.addView(floatView.floatImage);
                floatView.menuOpen = false;
                floatView.floatImage.setAlpha(255);
                floatView.windowManager.updateViewLayout(floatView, floatView.layoutParams);
            }
            if (floatView.thread != null && floatView.thread.isAlive()) {
                floatView.thread.interrupt();
            }
            // Message 500 after 3000 ms makes the handler set the ball's alpha to 80. Any error in
            // this method is swallowed.
            floatView.handler.sendEmptyMessageDelayed(500, 3000);
        } catch (Throwable t) {

        }
    }
}
