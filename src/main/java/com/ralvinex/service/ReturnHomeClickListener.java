/*
 * Tap on the menu bar's home icon: it swaps the ball back in at the same params, shows the first
 * switch image at full opacity and starts a new 3 s fade timer.
 */
package com.ralvinex.service;

import android.view.View;

final class ReturnHomeClickListener implements View.OnClickListener {

  final FloatWindowService service;

  ReturnHomeClickListener(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final void onClick(View v) {
    service.removeView(service.floatView);

    service.floatViewHome.setImageDrawable(service.switchPics.get(0));
    service.floatView = service.homeContainer;
    service.addView(service.floatView, FloatWindowService.params);
    // Clearing switching keeps the loop from cycling images after the return.
    service.switching = false;
    service.floatViewHome.setAlpha(255);
    // Interrupting an earlier timer keeps it from dimming the ball too soon.
    if (service.fadeTimer != null && service.fadeTimer.isAlive()) {
      service.fadeTimer.interrupt();
    }
    service.fadeTimer = new FadeDelayThread(this);
    service.fadeTimer.start();
  }
}
