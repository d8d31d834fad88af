package com.dalvolin.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvinex.utils.ToastUtils;

/**
 * Keeps the cashier's web pages in the pay centre's WebView and hands a link of a wallet app
 * (weixin://, alipays://, mqqapi:// ...) to that app, once per cashier (activity.mayOpenPayApp).
 */
final class PayWebViewClient extends WebViewClient {
	final PayCenterActivity activity;

	PayWebViewClient(PayCenterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			view.loadUrl(url);
			return true;
		}
		// Once one wallet link has opened, later ones are swallowed, so a page that redirects
		// twice cannot launch a wallet twice.
		if (!activity.mayOpenPayApp) {
			return true;
		}
		if (url.startsWith("weixin:") && !activity.isWeixinAvailable(activity)) {
			ToastUtils.show(activity, "请先安装微信");
			return true;
		}
		// Cleared before the launch, so even a failed launch uses up the one try.
		activity.mayOpenPayApp = false;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(activity, "未安装支付应用");
		}
		return true;
	}
}
