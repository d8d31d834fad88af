/*
 * Opens a URL passed through start in a portrait WebView, with JavaScript, file access and caching
 * enabled. Page scripts talk back through FloatWebJSInterface, which stores toastText and posts
 * message codes to the activity's FloatWebHandler. The top back button, the close text and the
 * hardware back key are wired to separate handlers. The hardware back key walks web history before
 * it leaves the screen. A loading dialog appears before the load starts and is dismissed when the
 * activity pauses.
 */
package com.ralvinex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvinex.dialog.DownloadDialog;
import com.ralvinex.utils.LoadingDialog;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

public class FloatWebActivity extends BaseFragmentActivity{
	private WebView webView;
	private ImageView backButton;
	TextView titleText;
	private TextView goGameText;
	/**
	 * Written by the JavaScript bridge just before it posts toastMessage, so the handler reads the
	 * text after it is set.
	 */
	String toastText;
	private int firstMessage = 0x65;
	/**
	 * toastMessage and downloadMessage are the message codes the bridge posts to handler.
	 */
	int toastMessage = 0x66;
	int downloadMessage = 0x67;
	protected Dialog loadingDialog;
	Handler handler = new FloatWebHandler(this);

	/**
	 * The URL travels under the "url" extra, which onCreate reads back.
	 */
	public static void start(Context ctx, String url) {
		Intent starter = new Intent(ctx, FloatWebActivity.class);
		starter.putExtra("url", url);
		ctx.startActivity(starter);
	}

	/**
	 * Static, taking the activity as a parameter, so code holding only an activity reference can
	 * show the DownloadDialog.
	 */
	static void showDownloadDialog(FloatWebActivity activity) {
		new DownloadDialog(activity).show();
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first; the activity closes only when there is
		// nothing left to go back to.
		if(webView.canGoBack()){
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtils.getResourceId(this, "layout", ""));
		String url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(ResourceUtils.getResourceId(this, "", ""));
		backButton = (ImageView) findViewById(ResourceUtils.getResourceId(this, "", "iv_back"));
		titleText = (TextView) findViewById(ResourceUtils.getResourceId(this, "", "title"));
		goGameText = (TextView) findViewById(ResourceUtils.getResourceId(this, "", "go_game"));
		backButton.setOnClickListener(new FloatWebBackListener(this));
		goGameText.setOnClickListener(new FloatWebCloseListener(this));
		// When offline, only a toast is shown: no dialog appears and no page is loaded.
		if(!NetworkUtils.isNetworkAvailable(this)){
			ToastUtils.showToast(this,"");
		}else{
			// The null check means each instance creates at most one loading dialog.
			if(loadingDialog == null){
			    loadingDialog = LoadingDialog.createLoadingDialog(this, "");
			    loadingDialog.show();
			}
			
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(true);
			CookieManager.getInstance().setAcceptCookie(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			settings.setDefaultTextEncodingName("utf-8");
			settings.setAppCacheEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// Exposes the FloatWebJSInterface methods to page JavaScript.
			webView.addJavascriptInterface(new FloatWebJSInterface(this), "");
			webView.setWebViewClient(new FloatWebViewClient(this));
			webView.setWebChromeClient(new FloatWebChromeClient(this));
			webView.loadUrl(url);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dismissed on pause so it isn't left attached after the activity leaves the
		// foreground.
		if(loadingDialog != null && loadingDialog.isShowing()){
    		loadingDialog.dismiss();
    	}
	}
	

	
}
