package com.ralvinex.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the page's WebView and closes the loading dialog once a page has loaded.
 */
final class FloatWebViewClient extends WebViewClient {
	final FloatWebActivity activity;

	FloatWebViewClient(FloatWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads the link in this same WebView; returning true keeps the system from opening it
		// elsewhere.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The dialog may be absent or already closed when several pages finish.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
