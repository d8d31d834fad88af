/*
 * Shows the game centre page in a WebView and lets that page queue APK downloads. initUI
 * configures the WebView and registers a JSInterface object under the name JS. It then loads the
 * address from AccountManager and starts a spinner that onPageFinished hides. Navigation to any
 * host other than the game centre's goes to an external viewer. JS.downLoad checks that the
 * requested file name stays inside the public Downloads folder before handing a request to
 * DownloadManager.
 */
package com.ralvinex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.download.DownloadManager;
import com.ralvinex.download.DownloadRequest;
import com.ralvinex.download.DownloadRequestBuilder;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * 游戏中心
 */
public class GameCenterFragment extends BaseFragment {

    private WebView mWebView;
    private ImageView mImageLoading;
    private RotateAnimation ratateAnim;
    /**
     * Request code given to startActivityForResult by the chrome client's image picker.
     */
    int FILECHOOSER_RESULTCODE = 101;
    ValueCallback<Uri> mUploadMessage;

    /**
     * Null checks allow a call before views or the animation exist; cancel stops the endless spin.
     */
    final void dismissLoadingView() {
        if (ratateAnim != null) {
            ratateAnim.cancel();
        }
        if (mImageLoading != null) {
            mImageLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化游戏中心
     */
    private void initUI() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        // CookieManager is a process-wide singleton, so this enables cookies for every WebView in
        // the app, not just this one.
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page script reaches this object's methods through the global name JS, for example
        // JS.downLoad(...).
        mWebView.addJavascriptInterface(new JSInterface(), "JS");
        mWebView.setWebViewClient(new WebViewClientXY());
        // The same getter supplies the host that shouldOverrideUrlLoading compares each navigation
        // against.
        mWebView.loadUrl(AccountManager.getInstance().getFloatGamesUrl());
        showLoadingView();

    }

    private void showLoadingView() {
        mImageLoading.setImageDrawable(getActivity().getResources().getDrawable(ResourceUtils.getResourceId(getActivity(), "drawable", "com_xy_xysdk_iv_bg")));
        mImageLoading.setBackgroundDrawable(null);
        // Spins about the view's centre at 240 degrees per second (360 degrees in 1500 ms, linear)
        // and repeats until dismissLoadingView cancels it.
        ratateAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ratateAnim.setRepeatCount(Animation.INFINITE);
        ratateAnim.setDuration(1500);
        ratateAnim.setInterpolator(new LinearInterpolator());
        mImageLoading.startAnimation(ratateAnim);
        mImageLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(NetWorkAction action, NetResponse response) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "xy_activity_game"), container, false);
        mWebView = (WebView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "xy_activity_game_webview"));
        mImageLoading = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mImageLoading"));
        // mWebView and mImageLoading must be assigned before this, since initUI configures one and
        // animates the other.
        initUI();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super; the WebView cannot be used once destroy() has been called.
        mWebView.destroy();
    }

    class WebViewClientXY extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays true when parsing or launching throws, so a failing URL is not loaded in this
            // WebView.
            boolean override = true;
            try {
                // 游戏中心以外的网址交给浏览器打开，不在带 JS 下载接口的 WebView 里加载
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AccountManager.getInstance().getFloatGamesUrl()).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                override = super.shouldOverrideUrlLoading(view, url);
            } catch (Exception e) {
            }
            return override;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Fires for every completed page; later navigations only hide an already hidden
            // spinner.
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
         * The one- and three-argument overloads funnel into the two-argument one, which ignores
         * acceptType and always asks for images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }


    class JSInterface {

        @JavascriptInterface
        public void close() {

        }

        @JavascriptInterface
        public void log(String msg) {
            ToastUtils.showToast(getActivity(), msg);
        }

        @JavascriptInterface
        public void downLoad(String url, String cp_pkg_name, String title,
                             String version, String file_name) {
            // Targets the shared public Downloads directory; mkdirs is attempted when that path is
            // missing or is not a directory.
            File downloadDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadDir.exists() || !downloadDir.isDirectory()) {
                downloadDir.mkdirs();
            }
            // Any name lacking ".apk" anywhere gets it appended, so "game" becomes "game.apk",
            // while "game.apk.bak" is kept as is because it already contains ".apk".
            if (!file_name.contains(".apk")) {
                file_name += ".apk";
            }
            // A name resolving outside the Downloads folder, such as "../other/x.apk", ends the
            // call with nothing queued.
            if (!isInsideDir(downloadDir, file_name)) {
                return;
            }
            DownloadRequest request = new DownloadRequestBuilder().
                    setContext(getActivity()).setDestDir(downloadDir).
                    setUrl(url).setTitle(title).setVersion(version).setFileName(file_name).build();

            // Queues with the application context, which outlives this fragment's activity.
            DownloadManager.getInstance().enqueue(request, getActivity().getApplicationContext());
        }

        /**
         * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
         * prefix must be the base plus a separator, which rejects siblings sharing a prefix: with
         * base "/sdcard/Download", "/sdcard/Download2/a.apk" fails and "/sdcard/Download/a.apk"
         * passes. An IOException while resolving counts as outside.
         */
        private boolean isInsideDir(File dir, String fileName) {
            try {
                String base = dir.getCanonicalPath();
                String target = new File(dir, fileName).getCanonicalPath();
                return target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
    }


}
