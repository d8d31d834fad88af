/*
 * Portrait help screen that loads AccountManager's help URL into a WebView, with JavaScript, file
 * access and caching enabled. The activity itself is registered as the page's JavaScript object,
 * and HelpCloseListener handles the help back button. As in GameActivity, the loading dialog is
 * shown and then dismissed inside onCreate before the load begins. When the screen is destroyed,
 * XYPaySDK's floating window is shown again.
 */
package com.ralvinex.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.LoadingDialog;
import com.ralvinex.utils.ResourceUtils;
import com.xy.xypay.utils.XYPaySDK;

public class HelpActivity extends BaseFragmentActivity{
	private WebView webView;
	ImageView backButton;
	private Button helpBackButton;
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
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_help"));
        if(loadingDialog == null){
		    loadingDialog = LoadingDialog.createLoadingDialog(this, "");
		    loadingDialog.show();
		}
		webView = (WebView) findViewById(ResourceUtils.getResourceId(this, "", ""));
		helpBackButton = (Button) findViewById(ResourceUtils.getResourceId(this, "", "xy_activity_help_back_btn"));
		helpBackButton.setOnClickListener(new HelpCloseListener(this));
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
		// The activity itself, not a separate bridge class, is registered as the object page
		// scripts can call.
		webView.addJavascriptInterface(this, "");
		webView.setWebViewClient(new HelpLoadingWebViewClient(this));
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
    	}
		String url = AccountManager.getInstance().getHelpUrl();
		webView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so the floating window comes back whenever the help screen
		// closes, whichever way it is closed.
		XYPaySDK.showFloatWindow(HelpActivity.this);
	}
	
}
