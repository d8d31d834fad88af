/*
 * Runnable that posts message 500, so the float handler dims the ball to alpha 80.
 */
package com.ralvinex.utils;

final class HideAlphaRunnable implements Runnable {
    final FloatView floatView;

    HideAlphaRunnable(FloatView fv) {
        floatView = fv;
    }

    @Override
    public final void run() {
        floatView.handler.sendEmptyMessage(500);
    }
}
