/*
 * Listener for the short dock animations that ServiceHandler starts: when the first turn ends it
 * shows pendingDrawable, which the handler set just before starting that animation.
 */
package com.ralvinex.service;

import android.view.animation.Animation;

/**
 * Applies service.pendingDrawable once the first half of the flip finishes, then plays the second
 * half.
 */
final class DrawableSwapListener implements Animation.AnimationListener {

  final FloatWindowService service;

  DrawableSwapListener(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    service.floatViewHome.setImageDrawable(service.pendingDrawable);
    // Either branch posts a FlipAnimationRunnable to homeContainer, which turns the ball from -90
    // degrees back to face forward once the view's queue runs it.
    if (!service.which) {
      service.homeContainer.post(new FlipAnimationRunnable(service));
    } else {
      service.homeContainer.post(new FlipAnimationRunnable(service));
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }
}
