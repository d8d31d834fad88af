/*
 * Thread started by ReturnHomeClickListener that waits 3000 ms and then sends HANDLE_ALPHA to dim
 * the ball; an interrupt during the wait ends it without dimming.
 */
package com.ralvinex.service;

final class FadeDelayThread extends Thread {
  final ReturnHomeClickListener owner;

  FadeDelayThread(ReturnHomeClickListener returnHomeClickListener) {
    super();
    owner = returnHomeClickListener;
  }

  @Override
  public final void run() {
    super.run();
    try {
      sleep(3000);
      owner.service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_ALPHA);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
