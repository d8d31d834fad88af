package com.ralvinex.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

/**
 * First half of the float ball's flip: turns the view from 0 to toDegrees about its centre. The
 * listener swaps the picture when it ends and plays the second half (-90 to 0). With toDegrees 0
 * the view does not turn; the listener just runs after durationMs.
 */
public final class ViewAnimator {

    private ViewAnimator() {
    }

    public static void animate(View view, int toDegrees, Animation.AnimationListener listener,
                               int durationMs) {
        // The centre is read at call time. A view that has not been laid out yet has width and
        // height 0, so it would turn about its top-left corner.
        Flip3dAnimation animation = new Flip3dAnimation(0, toDegrees, view.getWidth() / 2.0F,
                view.getHeight() / 2.0F, false);
        // With a duration of 0 the listener runs as soon as the animation starts.
        animation.setDuration(durationMs);
        // Keeps the view edge-on until the second half starts.
        animation.setFillAfter(true);
        // The turn starts slowly and speeds up towards the end.
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
