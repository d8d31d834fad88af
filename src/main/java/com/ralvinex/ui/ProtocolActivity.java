/*
 * Shows the service agreement in a WebView locked to portrait, loading the URL that AccountManager
 * gives when the activity is created. A loading dialog is shown while the WebView settings are
 * applied, then dismissed before the page load starts.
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

/**
 * 协议页面
 */
public class ProtocolActivity extends BaseFragmentActivity {

    private int protocolCode =101;

    /**
     * 重写系统返回键
     */
    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling.
        super.onBackPressed();
        finish();
    }

    private WebView webView;   //显示协议的webView
    private Button backBtn;    //返回键
    ImageView spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕方向为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_protocol"));
        // A dialog is created only when the field is still null, so it is shown once per instance.
        if (loadingDialog == null) {
            //显示加载对话框
            loadingDialog = LoadingDialog.createLoadingDialog(
                    ProtocolActivity.this, "");
            loadingDialog.show();
        }
        webView = (WebView) findViewById(ResourceUtils.getResourceId(this, "id",
                "xy_activity_help_webview"));
        backBtn = (Button) findViewById(ResourceUtils.getResourceId(this, "id",
                "xy_activity_help_back_btn"));
        // The back button is handled by ProtocolCloseListener, which holds this activity.
        backBtn.setOnClickListener(new ProtocolCloseListener(this));

        WebSettings websetting = webView.getSettings();
        // JavaScript, file access and cookies are turned on for the agreement page, which uses the
        // default cache mode.
        websetting.setJavaScriptEnabled(true);
        websetting.setAllowFileAccess(true);
        websetting.setBuiltInZoomControls(false);
        websetting.setSupportZoom(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websetting.setDefaultTextEncodingName("utf-8");
        websetting.setAppCacheEnabled(true);
        websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new ProtocolWebViewClient(this));
        // The dialog is dismissed here, before loadUrl, so it does not stay up while the page
        // loads.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // The URL is read once in onCreate; a change in AccountManager later is not picked up by
        // this instance.
        String url = AccountManager.getInstance().getProtocolUrl();
        webView.loadUrl(url);
    }

    /**
     * Null until onCreate creates it.
     */
    protected Dialog loadingDialog;
    RotateAnimation rotateAnimation;
}
