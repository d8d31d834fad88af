package com.ralvinex.utils;

import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Ends the first half of a picture-cycle flip: shows the next picture from floatView.frames at the
 * icon size (the pictures may differ in size), then flips the ball back into view.
 */
final class FloatHideAnimator implements Animation.AnimationListener {
    final FloatView floatView;
    private final FrameLayout.LayoutParams iconParams;

    FloatHideAnimator(FloatView fv) {
        floatView = fv;
        int size = DimenUtils.getIconSize(fv.getContext());
        // One LayoutParams is shared by every frame, so each picture is scaled to the icon size
        // whatever its own size.
        iconParams = new FrameLayout.LayoutParams(size, size);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        floatView.floatImage.setImageDrawable(floatView.nextFrame());
        floatView.floatImage.setLayoutParams(iconParams);
        // nextFrame has already set the alpha, so the new picture turns back into view already
        // dimmed or at full strength.
        floatView.flipIn();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
