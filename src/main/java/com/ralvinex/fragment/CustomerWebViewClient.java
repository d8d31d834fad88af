/*
 * Links page loading in the customer-service WebView back to CustomerFragment: a finished page
 * hides the fragment's spinner, and each link is loaded in place or handed to another app
 * depending on its host.
 */
package com.ralvinex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvinex.account.AccountManager;

class CustomerWebViewClient extends WebViewClient
{
	/**
	 * Owning fragment, used to hide the spinner and to start activities for external links.
	 */
	private final CustomerFragment customerFragment;

	CustomerWebViewClient(CustomerFragment customerFragment)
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
		// 客服页以外的网址交给浏览器打开，不在带 java2js 接口的 WebView 里加载
		if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AccountManager.getInstance().getFloatServiceUrl()).getHost()))
		{
			// A link such as "tel:…" has no host, so it never matches and goes out as ACTION_VIEW;
			// if no app handles it, the exception is swallowed and nothing opens.
			try
			{
				customerFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			catch (ActivityNotFoundException e)
			{
			}
			// Returning true stops this WebView from loading any link on another host itself.
			return true;
		}
		// Same-host links are loaded here explicitly, which is why true is returned rather than
		// letting the WebView load them a second time.
		view.loadUrl(url);
		return true;
	}
}
