/*
 * The constructor builds one dialog, image and animation that every page load reuses:
 * onPageStarted shows the dialog and spins the image, and onPageFinished stops the spin and
 * cancels the dialog.
 */
package com.ralvinex.ui;

import android.app.Activity;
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

/**
 * Keeps links inside the WebView and shows a small spinning dialog while a page loads, like
 * ProtocolWebViewClient. GameLoadingWebViewClient is the same client for GameActivity.
 */
class HelpLoadingWebViewClient extends WebViewClient {

    private final Dialog loadingDialog;
    private final ImageView spinner;
    private final RotateAnimation rotateAnimation;

    HelpLoadingWebViewClient(Activity activity) {
        super();
        // The translucent, untitled theme leaves only the spinner visible over the page.
        loadingDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        spinner = new ImageView(activity);
        spinner.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getResourceId(activity, "drawable", "com_xy_xysdk_iv_bg")));
        spinner.setBackgroundDrawable(null);

        // Both pivots at 0.5 of the view's own size turn the image about its centre.
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // Repeats with no end until onPageFinished clears it; one linear turn takes 1500 ms.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1500L);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        loadingDialog.setContentView(spinner);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadingDialog.show();
        spinner.startAnimation(rotateAnimation);
        // The dialog window is shrunk to 40 by 40 pixels, not dp, just after it is shown.
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        params.width = 40;
        params.height = 40;
        loadingDialog.getWindow().setAttributes(params);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The animation is cleared before the dialog goes, so it does not keep running.
        spinner.clearAnimation();
        loadingDialog.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading here means the WebView does not also handle the URL itself.
        view.loadUrl(url);
        return true;
    }
}
