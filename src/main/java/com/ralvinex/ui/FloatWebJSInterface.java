/*
 * Bridges page JavaScript to FloatWebActivity, passing each call to the activity's handler because
 * bridge methods run on a WebView background thread, not the UI thread.
 */
package com.ralvinex.ui;

import android.webkit.JavascriptInterface;

final class FloatWebJSInterface {
	
	final FloatWebActivity activity;

	FloatWebJSInterface(FloatWebActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public final void showToast(String text) {
		activity.toastText = text;
		activity.handler.sendEmptyMessage(activity.toastMessage);
	}

	@JavascriptInterface
	public final void downloadbox() {
		activity.handler.sendEmptyMessage(activity.downloadMessage);
	}
}
