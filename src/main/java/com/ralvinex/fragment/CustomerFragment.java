/*
 * Shows the customer-service page from AccountManager.getFloatServiceUrl in a WebView, with a
 * spinning image over it until loading ends. initViews configures the WebView, exposes this
 * fragment to page scripts as "java2js", installs a CustomerWebViewClient holding this fragment,
 * starts the load and shows the spinner. The client then calls dismissLoadingView from
 * onPageFinished. onSuccess ignores every network result.
 */
package com.ralvinex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.ResourceUtils;

public class CustomerFragment extends BaseFragment
{

	private ImageView mImageLoading;
	/**
	 * Kept so dismissLoadingView can cancel the running animation; stays null until
	 * showLoadingView runs.
	 */
	private RotateAnimation ratateAnim;
	WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "xy_fragment_customer"), container, false);
		mWebView = (WebView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_forum_webview"));
		mImageLoading = (ImageView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mImageLoading"));
		initViews();
		return root;
	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse t)
	{

	}

	void initViews()
	{
		// 初始化WebView
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 注册JavaScript接口
		mWebView.addJavascriptInterface(this, "java2js");
		// The client keeps this fragment to hide the spinner and to open external links.
		mWebView.setWebViewClient(new CustomerWebViewClient(this));
		// 加载Url
		mWebView.loadUrl(AccountManager.getInstance().getFloatServiceUrl());
		// loadUrl returns before the page is done, so starting the spinner after it still leaves
		// onPageFinished to hide it.
		showLoadingView();

	}

	/**
	 * Package-private so CustomerWebViewClient can call it; the null checks let it run before
	 * showLoadingView has created the animation.
	 */
	final void dismissLoadingView()
	{
		if (ratateAnim != null)
		{
			ratateAnim.cancel();
		}
		if (mImageLoading != null)
		{
			// INVISIBLE rather than GONE, so the image keeps its space in the layout.
			mImageLoading.setVisibility(View.INVISIBLE);
		}
	}

	// 显示加载动画
	private void showLoadingView()
	{
		mImageLoading.setImageDrawable(getActivity().getResources().getDrawable(ResourceUtils.getResourceId(getActivity(), "drawable", "com_xy_xysdk_iv_bg")));
		// Clears the background so that only the drawable set above is shown.
		mImageLoading.setBackgroundDrawable(null);
		// One full turn about the image's centre (half its own width and height), 1500 ms per turn
		// at a constant rate, repeated until cancelled.
		ratateAnim = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ratateAnim.setRepeatCount(Animation.INFINITE);
		ratateAnim.setDuration(1500);
		ratateAnim.setInterpolator(new LinearInterpolator());
		mImageLoading.startAnimation(ratateAnim);
		mImageLoading.setVisibility(View.VISIBLE);
	}

}
