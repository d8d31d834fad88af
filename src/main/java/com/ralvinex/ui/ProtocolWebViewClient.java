/*
 * Shows a small spinning-image dialog while pages load in the protocol WebView. The constructor
 * builds a translucent dialog around an endlessly rotating image view. It stores that view and its
 * animation in the activity's spinner and rotateAnimation fields, so this client must be created
 * before those fields are used. Each page start shows the dialog, restarts the spin and sizes the
 * window to 40 by 40. Each page finish cancels the dialog. Link navigation is kept inside the same
 * WebView.
 */
package com.ralvinex.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralvinex.utils.ResourceUtils;

final class ProtocolWebViewClient extends WebViewClient {

    final ProtocolActivity activity;
    private Dialog loadingDialog;

    public ProtocolWebViewClient(ProtocolActivity activity) {
        super();
        this.activity = activity;

        this.loadingDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        activity.spinner = new ImageView(activity);
        activity.spinner.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getResourceId(activity, "drawable", "com_xy_xysdk_iv_bg")));
        activity.spinner.setBackgroundDrawable(null);

        // The pivot sits at half the view's own width and height, so the image turns about its
        // centre. Each full turn takes 1.5 seconds at a steady speed.
        activity.rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        activity.rotateAnimation.setRepeatCount(Animation.INFINITE);
        activity.rotateAnimation.setDuration(1500L);

        activity.rotateAnimation.setInterpolator(new LinearInterpolator());

        activity.spinner.startAnimation(activity.rotateAnimation);

        this.loadingDialog.setContentView(activity.spinner);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.loadingDialog.cancel();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.loadingDialog.show();

        // The animation is started again on every page start, since the same dialog and view are
        // shown repeatedly across loads.
        activity.spinner.startAnimation(activity.rotateAnimation);

        WindowManager.LayoutParams params = this.loadingDialog.getWindow().getAttributes();
        params.width = 40;
        params.height = 40;
        this.loadingDialog.getWindow().setAttributes(params);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;//返回true:所有的网页跳转请求都由本webview接管，false:只有这个url由本webview接管
    }
}
