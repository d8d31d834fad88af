/*
 * Click handler for the menu bar's bbs icon: it opens the float-window page with code 1, then
 * hides the float window through XYPaySDK.
 */
package com.ralvinex.service;

import android.view.View;

import com.ralvinex.utils.FloatWindowLauncher;
import com.xy.xypay.utils.XYPaySDK;

final class BbsClickListener implements View.OnClickListener {

  final FloatWindowService service;

  BbsClickListener(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final void onClick(View v) {
    FloatWindowLauncher.launch(service.getApplicationContext(), 1);
    XYPaySDK.hideFloatWindow(service.getApplicationContext());
  }
}
