/*
 * Runnable that plays the second half of a flip on the ball image: a 1000 ms decelerating
 * Flip3dAnimation around the view's centre, kept in its end state.
 */
package com.ralvinex.service;

import android.view.animation.DecelerateInterpolator;

import com.ralvinex.utils.Flip3dAnimation;

final class FlipAnimationRunnable implements Runnable {
    final FloatWindowService service;

    public FlipAnimationRunnable(FloatWindowService service) {
        super();
        this.service = service;
        // mode is fixed at 1, so run always takes the default branch.
        mode = 1;
    }
    private final int mode;
    @Override
    public final void run() {
        // The pivot is the view's centre; a 96 by 96 view pivots at (48, 48).
        float x = service.floatViewHome.getWidth() / 2.0F;
        float y = service.floatViewHome.getHeight() / 2.0F;
        Flip3dAnimation animation = null;
        switch (mode) {
            case 0: {
                animation = new Flip3dAnimation(90.0F, 0.0F, x, y, false);
                service.which = true;
                break;
            }
            default: {
                // Turns from -90 back to 0 degrees and clears service.which.
                animation = new Flip3dAnimation(-90.0F, 0.0F, x, y, false);
                service.which = false;
                break;
            }
        }
        animation.setDuration(1000L);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        service.floatViewHome.startAnimation(animation);
    }
}
