/*
 * Landscape screen that loads the games URL from AccountManager into a transparent WebView, with
 * JavaScript, file access and caching enabled and GameJSInterface exposed to the page. The loading
 * dialog is created and shown at the start of onCreate, but it is dismissed before loadUrl, so it
 * is only visible while the view is being set up. GameLoadingWebViewClient receives the page load
 * events.
 */
package com.ralvinex.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.LoadingDialog;
import com.ralvinex.utils.ResourceUtils;

public class GameActivity extends BaseFragmentActivity{
	private WebView webView;
	ImageView backButton;
	private int requestCode = 0x65;
	RotateAnimation rotateAnimation;
	protected Dialog loadingDialog;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_game"));
        if(loadingDialog == null){
		    loadingDialog = LoadingDialog.createLoadingDialog(this, "");
		    loadingDialog.show();
		}
		webView = (WebView) findViewById(ResourceUtils.getResourceId(this, "", ""));
		// A transparent colour plus zero background alpha lets the layout behind the WebView show
		// until the page draws.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);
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
		webView.addJavascriptInterface(new GameJSInterface(this), "");
		webView.setWebViewClient(new GameLoadingWebViewClient(this));
		// The dialog is dismissed here, before the URL is requested, rather than when the page
		// finishes loading.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
    	}
		// The URL comes from AccountManager each time the activity is created.
		String url = AccountManager.getInstance().getFloatGamesUrl();
		webView.loadUrl(url);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
