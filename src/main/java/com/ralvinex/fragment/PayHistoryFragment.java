/*
 * Shows the pay history page in a WebView loaded from the URL that AccountManager supplies.
 * WebViewClientXY covers each page load with a small translucent dialog holding a spinning image
 * and takes it down when the page finishes. Links to the same host load in place; other links are
 * sent to an external app. WebViewChromeClientXY keeps a pending file-upload callback in
 * mUploadMessage and starts an image picker; onActivityResult delivers the chosen file to that
 * callback when the request code is 101. The title bar's back button pops this fragment off the
 * back stack.
 */
package com.ralvinex.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.draritia.event.Event;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.ResourceUtils;

public class PayHistoryFragment extends BaseFragment implements View.OnClickListener {

    WebView mWebView;
    ImageView loadingImage;
    RotateAnimation ratateAnim;

    /**
     * JavaScript and cookies are turned on, pages are laid out in a single column, and the default
     * cache mode is used.
     */
    void initViews() {
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setBuiltInZoomControls(false);
        setting.setSupportZoom(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        setting.setDefaultTextEncodingName("utf-8");

        setting.setAppCacheEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The page's JavaScript can reach this fragment's exposed methods under the name java2js.
        mWebView.addJavascriptInterface(this, "java2js");

        // The client's constructor calls getActivity, so this has to run while the fragment is
        // attached, as it does from onCreateView.
        mWebView.setWebViewClient(new WebViewClientXY());


        mWebView.loadUrl(AccountManager.getInstance().getPayLogUrl());
    }

    /**
     * Pending upload callback; onActivityResult sets it back to null after answering, so a later
     * result with the same code is ignored.
     */
    ValueCallback<Uri> mUploadMessage;
    int FILECHOOSER_RESULTCODE = 101;

    class WebViewClientXY extends WebViewClient {
        private Dialog progressDialog;

        public WebViewClientXY() {
            // Also assigns the fragment's loadingImage and ratateAnim fields, which onPageStarted
            // uses later.
            progressDialog = new Dialog(getActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);
            loadingImage = new ImageView(getActivity());
            loadingImage.setImageDrawable(getActivity().getResources()
                    .getDrawable(
                            ResourceUtils.getIdentifier(getActivity(), "drawable",
                                    "com_xy_xysdk_iv_bg")));
            loadingImage.setBackgroundDrawable(null);
            ratateAnim = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            ratateAnim.setRepeatCount(Animation.INFINITE);
            ratateAnim.setDuration(1500);
            ratateAnim.setInterpolator(new LinearInterpolator());
            loadingImage.startAnimation(ratateAnim);
            progressDialog.setContentView(loadingImage);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including pages loaded in place by
            // shouldOverrideUrlLoading.
            progressDialog.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.show();
            // 修改窗口宽高
            loadingImage.startAnimation(ratateAnim);
            WindowManager.LayoutParams params = progressDialog.getWindow()
                    .getAttributes();
            params.width = 40;
            params.height = 40;
            progressDialog.getWindow().setAttributes(params);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 充值记录以外的网址交给浏览器打开，不在带 java2js 接口的 WebView 里加载
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AccountManager.getInstance().getPayLogUrl()).getHost())) {
                try {
                    // If no app can open the link, the error is dropped. The method still returns
                    // true, so the WebView does not load the link either.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
            // Returns true because loadUrl has already been called on the view.
            view.loadUrl(url);
            return true;
        }
    }

    private class WebViewChromeClientXY extends WebChromeClient {
        // 网页选择文件时调用，打开系统图片选择
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // The picker is started from the host activity with request code 101. onActivityResult
            // below matches on that code.
            getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        /**
         * The three JavaScript dialog hooks keep the default WebChromeClient behaviour.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null)
                return;
            // A null intent or any result other than RESULT_OK delivers null, for example when the
            // user backs out of the picker. The callback is answered either way, so the page is
            // not left waiting.
            Uri result = intent == null || resultCode != getActivity().RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(
                ResourceUtils.getIdentifier(getActivity(), "layout", "xy_fragment_pay_history"),
                container, false);
        mWebView = (WebView) fragmentView
                .findViewById(ResourceUtils.getIdentifier(getActivity(), "id",
                        "fragment_payhistory_webview"));
        fragmentView.findViewById(
                ResourceUtils.getIdentifier(getActivity(), "id", "mImageTitleBack")).setOnClickListener(this);

        initViews();

        return fragmentView;
    }

    @Override
    public void onSuccess(NetWorkAction eventAction, NetResponse data) {

    }

    @Override
    public void onClick(View v) {
        // The id is looked up by name on each click and compared with the clicked view's id.
        if (v.getId() == ResourceUtils.getIdentifier(getActivity(), "id", "mImageTitleBack")) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onEvent(Event event) {
        event.params.get("bean");
    }

}
