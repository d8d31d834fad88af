/*
 * Copies each page title the WebView reports into the activity's title text.
 */
package com.ralvinex.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's title in the activity's title bar.
 */
final class FloatWebChromeClient extends WebChromeClient {
	final FloatWebActivity activity;

	FloatWebChromeClient(FloatWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// The activity's titleText must already be set when the first title arrives.
		activity.titleText.setText(title);
	}
}
