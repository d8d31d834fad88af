/*
 * Hosts a forum page in a WebView whose address arrives asynchronously. initViews asks
 * AccountManager for the forum URL with this fragment as listener, and onSuccess loads it. A
 * spinning image shows until onPageFinished hides it. The loaded URL is kept in mForumUrl, and the
 * WebViewClient compares each navigation's host with it, sending other hosts to an external
 * viewer. Uploads from the page go through the chrome client: it parks the WebView's callback in
 * one of two fields and opens an image picker, and onActivityResult answers and clears that
 * callback.
 */
package com.ralvinex.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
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
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * 论坛页面
 *
 */
public class ForumFragment extends BaseFragment implements View.OnClickListener {

    private WebView mWebView;
    private ImageView mImageLoading;
    private RotateAnimation ratateAnim;
    /**
     * Single-Uri upload callback stored by the openFileChooser overloads; answered in
     * onActivityResult, then cleared.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Uri-array callback stored by onShowFileChooser; answered by onActivityResultAboveL, then
     * cleared.
     */
    ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code for the image picker; onActivityResult ignores results carrying any other code.
     */
    private int FILECHOOSER_RESULTCODE = 101;
    /**
     * Reference host for shouldOverrideUrlLoading; stays null until onSuccess stores the loaded
     * address.
     */
    private String mForumUrl;



    /**
     * The null checks let this run before the image is bound or before any animation exists.
     * Cancelling stops the endless rotation from showLoadingView.
     */
    final void dismissLoadingView() {
        if (ratateAnim != null) {
            ratateAnim.cancel();
        }
        if (mImageLoading != null) {
            mImageLoading.setVisibility(View.INVISIBLE);
        }
    }

    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // A foreign request code or an absent callback returns without answering anything.
        if (requestCode != FILECHOOSER_RESULTCODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        // A cancelled picker or a null intent leaves results null, and that null is still
        // delivered below.
        if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multiple picks arrive as ClipData, with each item's Uri filling one slot;
                    // for example, three picked images give an array of length 3.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When the intent also has a data string, this one-element array replaces any
                    // ClipData array built above.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
        }
        // Both branches answer the callback, with null on cancel, and then drop it, so a stored
        // callback is never answered twice.
        if (results != null) {
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        } else {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Opens a system chooser for openable image content; the pick comes back through
     * onActivityResult under FILECHOOSER_RESULTCODE.
     */
    final void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void showLoadingView() {
        mImageLoading.setImageDrawable(getActivity().getResources().getDrawable(ResourceUtils.getResourceId(getActivity(), "drawable", "com_xy_xysdk_iv_bg")));
        mImageLoading.setBackgroundDrawable(null);
        // The pivot is half the view's own width and height, so the image spins about its centre.
        // 360 degrees per 1500 ms with a linear interpolator is a steady 240 degrees per second,
        // repeating until dismissLoadingView cancels it.
        ratateAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ratateAnim.setRepeatCount(Animation.INFINITE);
        ratateAnim.setDuration(1500);
        ratateAnim.setInterpolator(new LinearInterpolator());
        mImageLoading.startAnimation(ratateAnim);
        mImageLoading.setVisibility(View.VISIBLE);
    }


    /**
     * Back steps through WebView history first, and finishes the host activity only when there is
     * no earlier page.
     */
    public void backWebview() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 初始化界面webview
     */
    void initViews() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript is needed both by the forum page and by the object registered below under the
        // name java2js.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.addJavascriptInterface(this, "java2js");
        mWebView.setWebViewClient(new WebViewClientXY());
        mWebView.setWebChromeClient(new WebViewChromeClientXY());
        // Without a connection no request is sent and no spinner starts, so only the toast appears
        // and the WebView stays blank.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The reply to this asynchronous request reaches onSuccess, which loads the page;
            // onPageFinished then hides the spinner started next.
            AccountManager.getInstance().getForumUrl(this);
            showLoadingView();
        } else {
            ToastUtils.showToast(getActivity(), "请先连接网络");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // No pending callback means nothing is waiting for this pick, so it is dropped.
            if (mUploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = null;
            // This single Uri serves only the older callback; the array path reads the intent
            // again itself.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            // If both callbacks are set, the array one is answered.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // View ids are looked up by name through ResourceUtils, so the clicked view is matched
        // against the looked-up id.
        if (view.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_forum_back_btn")) {
            backWebview();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime. initViews must run after mWebView
        // and mImageLoading are assigned, since it configures the WebView and may start the
        // spinner.
        View rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "xy_fragment_forum"), container, false);
        mWebView = (WebView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_forum_webview"));
        mImageLoading = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mImageLoading"));
        rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_forum_back_btn")).setOnClickListener(this);
        initViews();
        return rootView;

    }

    @Override
    public void onEvent(Event event) {

    }

    @Override
    public void onSuccess(NetWorkAction action, NetResponse response) {
        // Only ret 0 with non-null data loads anything; any other reply leaves the spinner running
        // over an empty WebView.
        if (null!=response&&response.getRet() == 0) {
            if (response.getData() != null) {
                // The url field is read from the data's string form. It is stored before loading,
                // so later link checks compare against its host.
                String url = JsonUtils.getString(response.getData().toString(), "url");
                mForumUrl = url;
                mWebView.loadUrl(url);
            }
        }
    }

    class WebViewClientXY extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays true when parsing or launching throws, so a failing URL is neither opened
            // outside nor loaded here.
            boolean override = true;
            try {
                // 论坛以外的网址交给浏览器打开，不在带 java2js 接口的 WebView 里加载
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mForumUrl).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-host links get the default behaviour, which lets this WebView load them.
                override = super.shouldOverrideUrlLoading(view, url);
            } catch (Exception e) {
            }
            return override;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including later navigations inside the forum.
            dismissLoadingView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    class WebViewChromeClientXY extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView term, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * Each openFileChooser overload stores the single-Uri callback and opens the same image
         * picker, whatever acceptType or capture say.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored before the picker opens. Returning true tells the WebView the
            // request is taken and will be answered by onActivityResultAboveL.
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    }


}
