/*
 * Tap handler for the ball: it opens the float-window page with code 0, as the account icon does,
 * then asks XYPaySDK to hide the float window. A drag is not a tap, because FloatTouchListener
 * consumes it.
 */
package com.ralvinex.service;

import android.view.View;

import com.ralvinex.utils.FloatWindowLauncher;
import com.xy.xypay.utils.XYPaySDK;

/**
 * 悬浮球的点击监听
 */
final class HideFloatClickListener implements View.OnClickListener {
    final FloatWindowService service;

    HideFloatClickListener(FloatWindowService floatWindowService) {
        super();
        service = floatWindowService;
    }

    @Override
    public final void onClick(View v) {
        FloatWindowLauncher.launch(service.getApplicationContext(), 0);
        XYPaySDK.hideFloatWindow(service.getApplicationContext());
    }
}
