/*
 * Click handler for the menu bar's help icon: it opens the float-window page through the launch
 * overload that takes no code, then hides the float window through XYPaySDK.
 */
package com.ralvinex.service;

import android.view.View;

import com.ralvinex.utils.FloatWindowLauncher;
import com.xy.xypay.utils.XYPaySDK;

final class HelpClickListener implements View.OnClickListener {
  final FloatWindowService service;

  HelpClickListener(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final void onClick(View v) {
    FloatWindowLauncher.launch(service.getApplicationContext());
    XYPaySDK.hideFloatWindow(service.getApplicationContext());
  }
}
