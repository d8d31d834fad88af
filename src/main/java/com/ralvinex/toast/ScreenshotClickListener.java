/*
 * On click, saves the view captured at construction through QuickLoginToast.screenshot, then
 * cancels the toast and its pending messages.
 */
package com.ralvinex.toast;

import android.view.View;

final class ScreenshotClickListener implements View.OnClickListener {
	private final View view;
	final QuickLoginToast toast;
	
	ScreenshotClickListener(QuickLoginToast newToast, View view) {
      super();
      this.view = view;
      this.toast = newToast;
    }

    @Override
	public void onClick(View v) {
		toast.screenshot(view);
        toast.cancel();
	}

}
