/*
 * Runnable that sends HANDLE_ALPHA to the service handler, which dims the ball; createFloatView
 * posts it 3000 ms after building the views.
 */
package com.ralvinex.service;

final class AlphaFadeTask implements Runnable {
  final FloatWindowService service;

  AlphaFadeTask(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final void run() {
    service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_ALPHA);
  }
}
