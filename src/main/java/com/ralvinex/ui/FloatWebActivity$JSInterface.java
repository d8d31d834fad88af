package com.ralvinex.ui;

import android.webkit.JavascriptInterface;

final class FloatWebActivity$JSInterface {
	
	final FloatWebActivity activity;

	FloatWebActivity$JSInterface(FloatWebActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public final void showToast(String url) {
		activity.url = url;
		activity.handler.sendEmptyMessage(activity.toastMessage);
	}

	@JavascriptInterface
	public final void downloadbox() {
		activity.handler.sendEmptyMessage(activity.downloadMessage);
	}
}
