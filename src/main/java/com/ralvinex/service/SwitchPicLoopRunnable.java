/*
 * Background loop that waits 10 s once, then every 4 s asks the handler to cycle the ball image
 * while switching is on and switchEnd is off.
 */
package com.ralvinex.service;

final class SwitchPicLoopRunnable implements Runnable {
  final FloatWindowService service;

  SwitchPicLoopRunnable(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final void run() {
    // The loop ends when the service interrupts it at destroy.
    while (true) {
      try {
        if (!service.sleepOver) {
          Thread.sleep(10000);
          service.sleepOver = true;
        }
      } catch (InterruptedException e1) {
        return;
      }
      // switching is cleared on touch down, on touch up and on return to the ball, so any of these
      // stops further cycling.
      if ((service.switching) && (!service.switchEnd)) {
        service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_SWITCH_PIC);
      }
      try {
        Thread.sleep(4000);
      } catch (InterruptedException e) {
        return;
      }
    }
  }
}
