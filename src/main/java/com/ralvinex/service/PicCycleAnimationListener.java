/*
 * Listener for the image cycle: when the 90 degree turn started by HANDLE_SWITCH_PIC ends, it
 * shows service.next(), resets the ball to icon size and posts FlipAnimationRunnable to turn it
 * back to face forward.
 */
package com.ralvinex.service;

import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.ralvinex.utils.DimenUtils;

final class PicCycleAnimationListener implements Animation.AnimationListener {
  LinearLayout.LayoutParams layoutParams;
  final FloatWindowService service;

  PicCycleAnimationListener(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
    // Built once per listener from the icon size, so each new image keeps the ball's size.
    layoutParams = new LinearLayout.LayoutParams(DimenUtils.getIconSize(service
        .getApplicationContext()), DimenUtils.getIconSize(service.getApplicationContext
        ()));
  }


  @Override
  public final void onAnimationEnd(Animation animation) {
    // next() may also set switchEnd and dim the ball when the cycle completes.
    service.floatViewHome.setImageDrawable(service.next());

    service.floatViewHome.setLayoutParams(layoutParams);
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
