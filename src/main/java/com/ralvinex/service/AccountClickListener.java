/*
 * Click handler for the menu bar's account icon: it opens the float-window page with code 0, then
 * asks XYPaySDK to hide the float window, both using the service's application context.
 */
package com.ralvinex.service;

import android.view.View;

import com.ralvinex.utils.FloatWindowLauncher;
import com.xy.xypay.utils.XYPaySDK;

final class AccountClickListener implements View.OnClickListener {
  final FloatWindowService service;

  AccountClickListener(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final void onClick(View v) {
    FloatWindowLauncher.launch(service.getApplicationContext(), 0);

    XYPaySDK.hideFloatWindow(service.getApplicationContext());
  }
}
