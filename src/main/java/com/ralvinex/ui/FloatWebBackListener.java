package com.ralvinex.ui;

import android.view.View;

/**
 * The back arrow: one page back in the WebView, or closes the screen on the first page.
 */
final class FloatWebBackListener implements View.OnClickListener {
	final FloatWebActivity activity;

	FloatWebBackListener(FloatWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The same path as the system back key, so the arrow and the key always behave alike.
		activity.onBackPressed();
	}
}
