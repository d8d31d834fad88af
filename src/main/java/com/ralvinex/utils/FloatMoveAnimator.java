package com.ralvinex.utils;

import android.view.animation.Animation;

/**
 * Ends the first half of a dock-state flip (ball dragged onto an edge, or off it): shows the
 * picture FloatViewHandler chose in dockDrawable, then flips the ball back into view.
 */
final class FloatMoveAnimator implements Animation.AnimationListener {
    final FloatView floatView;

    FloatMoveAnimator(FloatView fv) {
        floatView = fv;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // dockDrawable is read only when the first half ends, so whatever value it holds by then
        // is the picture shown.
        floatView.floatImage.setImageDrawable(floatView.dockDrawable);
        floatView.flipIn();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
