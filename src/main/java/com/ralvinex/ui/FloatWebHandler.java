package com.ralvinex.ui;

import android.os.Handler;
import android.os.Message;

import com.ralvinex.utils.ToastUtils;

/**
 * Runs the page's JS calls (FloatWebJSInterface) on the main thread: showToast keeps its
 * text in activity.toastText, downloadbox opens the download dialog.
 */
final class FloatWebHandler extends Handler {
	final FloatWebActivity activity;

	FloatWebHandler(FloatWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The what values are compared against the activity's codes, so toastMessage and
		// downloadMessage must differ; any other message is ignored.
		if (msg.what == activity.toastMessage) {
			ToastUtils.showToast(activity, activity.toastText);
		} else if (msg.what == activity.downloadMessage) {
			FloatWebActivity.showDownloadDialog(activity);
		}
	}
}
