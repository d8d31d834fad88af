/*
 * Main-thread handler that does the view work for the float window, driven by message codes from
 * the service, its listeners and its threads. The check message re-posts itself every 1000 ms,
 * keeping the window added only while the app's task is in front. Dock messages set
 * pendingDrawable and start a 200 ms animation whose listener swaps the image, and the cycle
 * message starts a 1000 ms turn whose listener moves to the next image.
 */
package com.ralvinex.service;

import android.os.Handler;
import android.os.Message;

import com.ralvinex.utils.ViewAnimator;

final class ServiceHandler extends Handler {
   final FloatWindowService service;

   ServiceHandler(FloatWindowService floatWindowService) {
        super();
        service = floatWindowService;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case FloatWindowService.HANDLE_CHECK_ACTIVITY:
                if (service.isAppInFront()) {
                    if (!service.isAdded) service.addView(service.floatView,
                            FloatWindowService.params);
                } else {
                    if (service.isAdded) service.removeView(service.floatView);
                }
                // Re-posts itself on every pass, so the check repeats until onStartCommand removes
                // these messages.
                service.mHandler.sendEmptyMessageDelayed(FloatWindowService.HANDLE_CHECK_ACTIVITY,
                        1000);
                break;
            case FloatWindowService.HANDLE_SWITCH_PIC:
                // Skipped while docked, so the half image stays in place.
                if (service.dockSide == 0) {
                    ViewAnimator.animate(service.floatViewHome, 90, new PicCycleAnimationListener(service), 1000);
                }
                break;
            case FloatWindowService.HANDLE_ALPHA:
                service.floatViewHome.setAlpha(80);
                break;
            case FloatWindowService.HANDLE_SWITCH_PIC_HALF_LEFT:
                // Docking left shows drawable_right, and docking right shows drawable_left.
                service.pendingDrawable = service.drawable_right;
                ViewAnimator.animate(service.floatViewHome, 0, new DrawableSwapListener
                        (service), 200);
                break;
            case FloatWindowService.HANDLE_SWITCH_PIC_HALF:
                service.pendingDrawable = service.tfloat;
                ViewAnimator.animate(service.floatViewHome, 0, new DrawableSwapListener(service), 200);
                break;
            case FloatWindowService.HANDLE_SWITCH_PIC_HALF_RIGHT:
                service.pendingDrawable = service.drawable_left;
                ViewAnimator.animate(service.floatViewHome, 0, new DrawableSwapListener(service), 200);
                break;

        }
    }
}
