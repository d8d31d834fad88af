package com.ralvinex.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientXY extends WebViewClient
{
	private final CustomerFragment customerFragment;

	WebViewClientXY(CustomerFragment customerFragment)
	{
		this.customerFragment = customerFragment;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		this.customerFragment.dismissLoadingView();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{

		view.loadUrl(url);
		return true;
	}
}
