/*
 * Click handler that does nothing; it is set on the menu bar so the bar has a click listener with
 * no action.
 */
package com.ralvinex.service;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

  final FloatWindowService service;

  EmptyClickListener(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final void onClick(View view) {
  }
}
