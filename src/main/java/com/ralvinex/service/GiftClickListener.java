/*
 * Click handler for the menu bar's gift icon: it opens the float-window page with code 2, then
 * hides the float window through XYPaySDK.
 */
package com.ralvinex.service;

import android.view.View;

import com.ralvinex.utils.FloatWindowLauncher;
import com.xy.xypay.utils.XYPaySDK;

final class GiftClickListener implements View.OnClickListener {

  final FloatWindowService service;

  GiftClickListener(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final void onClick(View v) {
    FloatWindowLauncher.launch(service.getApplicationContext(), 2);
    XYPaySDK.hideFloatWindow(service.getApplicationContext());
  }
}
