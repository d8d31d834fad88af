/*
 * Wraps a browser-based game in a full-screen WebView and drives it through the XYPay SDK. On
 * start it posts device and version data to an update endpoint on a background thread, then hands
 * the reply to the main thread through `handler`. That either offers an update or moves on to SDK
 * login. An update is downloaded, checked for a matching signature, and installed; otherwise the
 * app falls back to login. After a successful login the SDK supplies a game URL, which is loaded
 * into a fresh WebView. The page calls back through a JavaScript bridge whose calls are funnelled
 * into the same `handler`, which dispatches role, payment, event-reporting, account-switch and
 * logout work on the main thread. The shared state is `mWebView`, `progressDialog` and `handler`.
 */
package com.bradevel.mg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ralvinex.toast.ClickableToast;
import com.ralvinex.toast.QuickLoginToast;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.dalvolin.utils.DalvoLinAnchor;
import com.ralvinex.utils.StringUtils;
import com.bradevel.mg.utils.AndroidBug5497Workaround;
import com.bradevel.mg.view.OriginWebView;
import com.xy.xypay.bean.GameEventData;
import com.xy.xypay.bean.LoginResult;
import com.xy.xypay.bean.LogoutResult;
import com.xy.xypay.bean.PayArgsCheckResult;
import com.xy.xypay.bean.XPayArg;
import com.xy.xypay.inters.XYGameUrlCallback;
import com.xy.xypay.inters.XYLoginCallback;
import com.xy.xypay.inters.XYLogoutCallback;
import com.xy.xypay.inters.XYPayCallback;
import com.xy.xypay.utils.XYPaySDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Message codes 1 to 7 tag requests coming from the page's JavaScript bridge, and
     * `handleMessage` switches on them. They must stay distinct from each other and from the two
     * HTTP result codes below.
     */
    private static final int GAME_LOGIN = 5;
    private static final int GAME_LOGIN_OUT = 6;
    private static final int GAME_PAY = 4;
    private static final int ROLE_LOGIN = 3;
    private static final int CREATE_ROLE = 2;
    private static final int SWITCH_ACCOUNT = 1;
    private static final int GAME_GET_EVENT = 7;

    /**
     * Result codes for the background version check; `FAILED_MSG` is 10002, so these cannot clash
     * with the bridge codes 1 to 7.
     */
    public static final int SUCCESS_POST_MSG = 10001;
    public static final int FAILED_MSG = SUCCESS_POST_MSG + 1;

    // 连接超时
    public final static int CONNECT_TIME_OUT = 20 * 1000;
    // 读取超时
    public final static int READ_TIME_OUT = 20 * 1000;

    /**
     * Stays null until a game URL has been loaded, and is set back to null by `changeAccount`. The
     * lifecycle methods test it for null before forwarding calls.
     */
    private OriginWebView mWebView;
    /**
     * Container from `activity_main` that each new game WebView is added to.
     */
    private FrameLayout mLayout;
    /**
     * Created anew for every update download and shared by the download callbacks and the cancel
     * button.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets full-screen flags on the window before any content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Has to run before `setContentView`, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        AndroidBug5497Workaround.assistActivity(this);

        mLayout = (FrameLayout) findViewById(R.id.web_layout);

        // The SDK must be initialised before any login, pay or report call. The pay callback
        // reports code 8888 when this has not happened.
        XYPaySDK.init(getApplication(), new BaseAnchorImpl(), new DalvoLinAnchor());
        // Shares the activity handler with the SDK, so messages from the SDK reach the same
        // `handleMessage` switch as the bridge and HTTP results.
        XYPaySDK.setHandler(handler);

        // Starts the chain: version check, then update or login, then game URL, then WebView. The
        // version check runs first, so the game never loads before it has answered or failed.
        checkVersion();
    }

    private void checkVersion() {
        //检查版本更新
        Map<String, String> params = new HashMap<String, String>();
        // Sends the stored app id and ad tag together with the version code, package name, device
        // model and OS release as form fields. The reply arrives later as a `SUCCESS_POST_MSG` or
        // `FAILED_MSG`.
        params.put("appid", PreferenceUtils.getAppid(this));
        params.put("ad", PreferenceUtils.getAds(this));
        // Turns the integer version code into its decimal text, for example 12 becomes "12".
        params.put("version", getVersion() + "");
        params.put("app_name", getPackageName());
        params.put("device", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        doPost("https://adapi.gamehost.example/webgame/version", params);
    }

    /**
     * Reads the installed versionCode from the package manager. If the lookup throws, the
     * exception is printed and 0 is returned.
     */
    private int getVersion() {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Expects a JSON reply with an integer "ret". A ret of 0 means an update exists, and "data"
     * then holds a JSON string with desc, download and force_update. Any other ret, or any parse
     * error or missing key, goes straight to `login()`, so a bad reply never blocks the game.
     */
    private void handleVersion(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int ret = json.getInt("ret");
            if (ret == 0) {
                String data = json.getString("data");
                // "data" is read as a string and parsed a second time, so the server must send it
                // as a JSON object or as a string containing one.
                JSONObject ob = new JSONObject(data);
                String desc = ob.getString("desc");
                final String downLoadUrl = ob.getString("download");
                String update_type = ob.getString("force_update");
                showUpdate(desc, downLoadUrl, update_type);
            } else {
                login();
            }
        } catch (Exception e) {
            e.printStackTrace();
            login();
        }
    }

    /**
     * Builds the update dialog. Its second argument is true only when force_update is exactly "1";
     * a null value also gives false because `TextUtils.equals` accepts nulls. Choosing no
     * dismisses the dialog and logs in; choosing yes starts the download and then dismisses.
     */
    private void showUpdate(String desc, final String downLoadUrl, String update_type) {
        final UpdateDialog updateDialog = new UpdateDialog(this, TextUtils.equals(update_type, "1"));
        updateDialog.setMessage(desc);
        updateDialog.setNoOnclickListener(new UpdateDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                updateDialog.dismiss();
                login();
            }
        });
        updateDialog.setYesOnclickListener(new UpdateDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                downLoadApk(downLoadUrl);
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    private void downLoadApk(String downLoadUrl) {
        // Sets up a horizontal progress dialog that cannot be cancelled by back or by touching
        // outside, so only its negative button closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("\u4e0b\u8f7d\u66f4\u65b0\u4e2d...");
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                progressDialog.dismiss();
            }
        });

        // Downloads only when external storage is mounted; otherwise it skips the update and logs
        // in.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否有SD卡
            // The APK always goes to the same fixed file name at the root of external storage.
            final String target = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sgqj.apk";
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.download(downLoadUrl, target, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    progressDialog.dismiss();
                    File file = responseInfo.result;
                    if (!hasSameSignature(file)) {
                        if (file != null) {
                            file.delete();
                        }
                        login();
                        return;
                    }
                    // Hands the APK to the system installer through a file Uri with the
                    // package-archive MIME type, then finishes this activity so the game does not
                    // keep running behind the installer.
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    startActivity(install);
                    finish();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    login();
                }

                @Override
                public void onStart() {
                    // The dialog is shown only once the download actually starts.
                    progressDialog.show();
                    super.onStart();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The check on `total` avoids dividing by zero when the size is unknown. The
                    // product is taken in long arithmetic before dividing: current 512 with total
                    // 2048 gives 51200 / 2048 = 25 percent.
                    if (total > 0) {
                        progressDialog.setProgress((int) (100 * current / total));
                    }
                    super.onLoading(total, current, isUploading);
                }
            });
        } else {
            login();
        }
    }

    /**
     * Returns true only when the archive and the installed package both report at least one
     * signature and the two signature sets are equal. A null or non-file argument, an unreadable
     * archive, either array being empty, or any exception gives false.
     */
    private boolean hasSameSignature(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing sets makes order and duplicates irrelevant. The earlier length checks stop
            // two empty sets from counting as a match.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the SDK login and reacts to its result code. On 1001 it shows a success toast and
     * requests the game URL with the stored uid and token. On 1000 it only shows a toast. On 1002
     * it shows a toast and reopens the account switch. On 1003 it shows a toast and closes the
     * activity. Any other code is ignored.
     */
    private void login() {
        XYPaySDK.login(this, new XYLoginCallback() {
            @Override
            public void onLogin(LoginResult loginResult) {
                if (loginResult.getCode() == 1001) {//登陆成功
                    /***登陆成功start***/
                    String quickLogin = PreferenceUtils.getHasQuickLogin(MainActivity.this);
                    // An empty quick-login preference selects the clickable toast, which shows the
                    // stored user name; tapping it cancels the toast and switches account.
                    // Otherwise the quick-login toast is given the name and password parsed from
                    // the last-login record.
                    if (TextUtils.isEmpty(quickLogin)) {//显示可点击登录成功
                        ClickableToast.getInstance().show(MainActivity.this, PreferenceUtils.getUserName(MainActivity.this), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickableToast.getInstance().cancel();
                                changeAccount();
                            }
                        });
                    } else {//显示快速登录成功
                        QuickLoginToast.getInstance().show(MainActivity.this, getUserName(), getUserPwd());
                    }

                    // Uid and token are read from preferences here, so the SDK login must have
                    // stored them before this callback runs.
                    getH5Url(PreferenceUtils.getUid(MainActivity.this), PreferenceUtils.getToken(MainActivity.this));
                    /***登录成功end***/
                } else if (loginResult.getCode() == 1000) {// APP_ID未在AndroidManifest.xml中配置
                    Toast.makeText(MainActivity.this, "APP_ID\u672a\u5728AndroidManifest.xml\u4e2d\u914d\u7f6e", Toast.LENGTH_LONG).show();
                } else if (loginResult.getCode() == 1002) {// 登陆失败
                    Toast.makeText(MainActivity.this, "\u767b\u5f55\u5931\u8d25", Toast.LENGTH_LONG).show();
                    changeAccount();
                } else if (loginResult.getCode() == 1003) {
                    Toast.makeText(MainActivity.this, "\u767b\u5f55\u53d6\u6d88", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Tears down any current game WebView before asking the SDK to switch account. It detaches the
     * view first, since destroy expects a WebView already removed from its parent, then stops
     * loading, disables scripts, clears state and destroys it. Nulling the field stops `onResume`
     * and `onPause` from touching a destroyed view.
     */
    private void changeAccount() {
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // Clears the stored uid before the switch, so a failed or cancelled switch leaves no
        // previous user id behind.
        PreferenceUtils.setUid(this, "");
        // The callback mirrors `login()`. On code 1002 it calls `changeAccount` again, so each
        // failed attempt reopens the switch dialog.
        XYPaySDK.changAccount(this, new XYLoginCallback() {
            @Override
            public void onLogin(LoginResult loginResult) {
                if (loginResult.getCode() == 1001) {//登陆成功
                    /***登陆成功start***/
                    String quickLogin = PreferenceUtils.getHasQuickLogin(MainActivity.this);
                    if (TextUtils.isEmpty(quickLogin)) {//显示可点击登录成功
                        ClickableToast.getInstance().show(MainActivity.this, PreferenceUtils.getUserName(MainActivity.this), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickableToast.getInstance().cancel();
                                changeAccount();
                            }
                        });
                    } else {//显示快速登录成功
                        QuickLoginToast.getInstance().show(MainActivity.this, getUserName(), getUserPwd());
                    }

                    getH5Url(PreferenceUtils.getUid(MainActivity.this), PreferenceUtils.getToken(MainActivity.this));
                    /***登录成功end***/
                } else if (loginResult.getCode() == 1000) {// APP_ID未在AndroidManifest.xml中配置
                    Toast.makeText(MainActivity.this, "APP_ID\u672a\u5728AndroidManifest.xml\u4e2d\u914d\u7f6e", Toast.LENGTH_LONG).show();
                } else if (loginResult.getCode() == 1002) {// 登陆失败
                    Toast.makeText(MainActivity.this, "\u767b\u5f55\u5931\u8d25", Toast.LENGTH_LONG).show();
                    changeAccount();
                } else if (loginResult.getCode() == 1003) {
                    Toast.makeText(MainActivity.this, "\u767b\u5f55\u53d6\u6d88", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Asks the SDK for the game URL for this uid and token, and loads the result as soon as it
     * arrives.
     */
    private void getH5Url(String uid, String token) {
        XYPaySDK.getH5GameUrl(uid, token, new XYGameUrlCallback() {
            @Override
            public void onGameUrlGetDone(String url) {
                loadGame(url);
            }
        });
    }

    /**
     * Each call builds a new WebView that fills the container and adds it to `mLayout`. It relies
     * on `changeAccount` having removed any earlier one.
     */
    private void loadGame(String url) {
        //1.创建 LayoutParams
        LinearLayout.LayoutParams params_webview = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        //2.创建Webview
        mWebView = new OriginWebView(this);
        //3.设置Webview 的宽高. 本例采用传入 LayoutParams 的方式
        mWebView.setLayoutParams(params_webview);

        //重点注意，需要将webView的背景设置为透明
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        //4.将自定义的Webview 加入frameLayout中
        mLayout.addView(mWebView);

        //5.将Webview 加载网页
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes `JSInterface` to page scripts as the global object `js`. This needs JavaScript
        // turned on just above.
        mWebView.addJavascriptInterface(new JSInterface(), "js");
        // A plain `WebViewClient` keeps link navigation inside this WebView instead of handing
        // URLs to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The URL comes unchanged from the SDK callback.
        mWebView.loadUrl(url);
    }

    // 供网页游戏调用的JS接口，转发到主线程处理
    class JSInterface {
        /**
         * Bridge methods run on the WebView's own background thread, not the UI thread. Each one
         * only wraps its JSON argument in a message for `handler`, so all SDK and UI work runs on
         * the main thread in call order.
         */
        @JavascriptInterface
        public void RALLEROCreateRole(String json) {
            Message message = handler.obtainMessage();
            message.what = CREATE_ROLE;
            message.obj = json;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void RALLERORoleLogin(String json) {
            Message message = handler.obtainMessage();
            message.what = ROLE_LOGIN;
            message.obj = json;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void MGIAP(String json) {
            Message message = handler.obtainMessage();
            message.what = GAME_PAY;
            message.obj = json;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void MGLogin() {
            Message message = handler.obtainMessage();
            message.what = GAME_LOGIN;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void MGLoginOut() {
            Message message = handler.obtainMessage();
            message.what = GAME_LOGIN_OUT;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void RALLEROGetEventData(String json) {
            Message message = handler.obtainMessage();
            message.what = GAME_GET_EVENT;
            message.obj = json;
            handler.sendMessage(message);
        }
    }


    /**
     * 服务器交互
     */
    private void doPost(final String accessAddr, final Map<String, String> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // When the address is empty or the map is null, the method returns without
                    // sending any message, so neither `handleVersion` nor the fallback login runs
                    // from this request.
                    if (StringUtils.isEmpty(accessAddr) || map == null) {
                        return;
                    }

                    Set<Entry<String, String>> entrySet = map.entrySet();

                    Iterator<Entry<String, String>> iter = entrySet.iterator();
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    while (iter.hasNext()) {
                        Entry<String, String> mapentry = iter.next();
                        NameValuePair pair = new BasicNameValuePair(mapentry.getKey(),
                                mapentry.getValue());
                        pairs.add(pair);
                    }
                    DefaultHttpClient client = new DefaultHttpClient();
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIME_OUT);// 连接超时
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, READ_TIME_OUT);// 读取超时
                    HttpPost request = new HttpPost(accessAddr);

                    // An empty map sends a POST with no body.
                    if (pairs != null && !pairs.isEmpty()) {
                        UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(pairs);
                        request.setEntity(reqEntity);
                    }
                    HttpResponse response = client.execute(request);
                    // Only status 200 counts as success. A 404, for example, is reported as "http
                    // connet failed:404", which leads to `login()`.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        // A 200 response with no entity sends no message at all.
                        if (entity != null) {
                            InputStream instreams = entity.getContent();
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(instreams, "UTF-8"));
                            StringBuilder stringBuilder = new StringBuilder();
                            String line = null;
                            while ((line = bufferedReader.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                            String content = stringBuilder.toString().trim();

                            Message msg = new Message();
                            msg.what = SUCCESS_POST_MSG;
                            msg.obj = content;
                            handler.sendMessage(msg);

                        }
                    } else {
                        Message msg = new Message();
                        msg.what = FAILED_MSG;
                        msg.obj = "http connet failed:" + response.getStatusLine().getStatusCode();
                        handler.sendMessage(msg);
                    }

                } catch (UnsupportedEncodingException e) {

                    Message msg = new Message();
                    msg.what = FAILED_MSG;
                    msg.obj = "http connet failed UnsupportedEncodingException:" + e.getMessage();
                    handler.sendMessage(msg);
                } catch (IllegalStateException e) {

                    Message msg = new Message();
                    msg.what = FAILED_MSG;
                    msg.obj = "http connet failed IllegalStateException:" + e.getMessage();
                    handler.sendMessage(msg);
                } catch (IOException e) {

                    Message msg = new Message();
                    msg.what = FAILED_MSG;
                    msg.obj = "http connet failed IOException:" + e.getMessage();
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * Reads "role", "server" and "roleName" from the page JSON and reports role creation to the
     * SDK with an empty creation time. A missing key or bad JSON throws inside the try, which
     * skips the SDK call silently.
     */
    private void createRole(String info) {
        String role;//角色id
        String server;//游戏服id
        String roleName;//角色名
        String roleCreateTime;//角色创建时间

        try {
            JSONObject json = new JSONObject(info);
            role = json.getString("role");
            server = json.getString("server");
            roleName = json.getString("roleName");
            roleCreateTime = "";
            XYPaySDK.createRole(role, server, roleName, roleCreateTime);
        } catch (Exception e) {
        }
    }

    /**
     * Like `createRole`, but also reads "level" and "occupation". If any one of the five keys is
     * missing, no role login is reported.
     */
    private void roleLogin(String info) {
        String role;//角色id
        String server;//游戏服id
        String roleName;//角色名
        String roleCreateTime;//角色创建时间
        String roleLevel;//角色等级
        String roleOccupation;//角色职业
        try {
            JSONObject json = new JSONObject(info);
            role = json.getString("role");
            server = json.getString("server");
            roleName = json.getString("roleName");
            roleCreateTime = "";
            roleLevel = json.getString("level");
            roleOccupation = json.getString("occupation");
            XYPaySDK.roleLogin(role, server, roleName, roleCreateTime, roleLevel, roleOccupation);
        } catch (Exception e) {
        }
    }

    // 根据游戏传入的json构造支付参数并调起支付
    private void pay(String info) {
        try {
            // Required keys are read with `getString`, so a missing one throws `JSONException`.
            // The exception is printed and no payment starts. The two ext fields are set only when
            // present.
            JSONObject json = new JSONObject(info);
            XPayArg payArg = new XPayArg();
            payArg.APP_USER_ID = json.getString("appUserID");//用户编号
            payArg.NOTIFY_URI = json.getString("callback_url");//通知服务器地址
            payArg.AMOUNT = json.getString("amount");//金额
            if (json.has("app_ext1"))
                payArg.APP_EXT1 = json.getString("app_ext1");//自定义字段

            if (json.has("app_ext2"))
                payArg.APP_EXT2 = json.getString("app_ext2");//自定义字段

            // `optString` returns an empty string for a missing key, so both an absent and an
            // empty appName fall back to the app's own name resource.
            String appName = json.optString("appName");//应用名称(CP没传就使用AppName)
            if (TextUtils.isEmpty(appName)) {
                appName = getResources().getString(R.string.app_name);
            }
            payArg.APP_NAME = appName;

            payArg.APP_ORDER_ID = json.getString("appOrderID");//订单号 **
            payArg.APP_USER_NAME = json.getString("appUserName");//角色名
            payArg.PRODUCT_ID = json.getString("productId");//产品类型
            payArg.OPEN_UID = json.getString("openUID");//用户openID
            payArg.SID = json.getString("SID");//区服**
            payArg.PRODUCT_NAME = json.getString("productName");//产品名称**

            XYPaySDK.pay(this, payArg, new XYPayCallback() {
                @Override
                public void onStart(PayArgsCheckResult result) {
                    // Handles only the pre-flight argument check: each listed code shows a
                    // matching long toast, and any other code, success included, does nothing
                    // here.
                    switch (result.getCode()) {
                        case 1002:// 金额无效
                            Toast.makeText(MainActivity.this, "\u91d1\u989d\u65e0\u6548", Toast.LENGTH_LONG).show();
                            break;
                        case 1001:// 支付回调函数未配置
                            Toast.makeText(MainActivity.this, "\u652f\u4ed8\u56de\u8c03\u51fd\u6570\u672a\u914d\u7f6e", Toast.LENGTH_LONG).show();
                            break;
                        case 1000:// 支付参数未配置
                            Toast.makeText(MainActivity.this, "\u652f\u4ed8\u53c2\u6570\u672a\u914d\u7f6e", Toast.LENGTH_LONG).show();
                            break;
                        case 1003:// app_id无效,请检查AndroidManifest.xml文件
                            Toast.makeText(MainActivity.this, "app_id\u65e0\u6548,\u8bf7\u68c0\u67e5AndroidManifest.xml\u6587\u4ef6", Toast.LENGTH_LONG).show();
                            break;
                        case 1004:// 应用名称无效
                            Toast.makeText(MainActivity.this, "\u5e94\u7528\u540d\u79f0\u65e0\u6548", Toast.LENGTH_LONG).show();
                            break;
                        case 1005:// 订单号无效
                            Toast.makeText(MainActivity.this, "\u8ba2\u5355\u53f7\u65e0\u6548", Toast.LENGTH_LONG).show();
                            break;
                        case 1006:// 用户编号(角色)为空
                            Toast.makeText(MainActivity.this, "\u7528\u6237\u7f16\u53f7(\u89d2\u8272)\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                            break;
                        case 1007:// 角色名为空
                            Toast.makeText(MainActivity.this, "\u89d2\u8272\u540d\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                            break;
                        case 1008:// 通知服务器地址为空
                            Toast.makeText(MainActivity.this, "\u901a\u77e5\u670d\u52a1\u5668\u5730\u5740\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                            break;
                        case 1009:// 用户open_uid为空
                            Toast.makeText(MainActivity.this, "\u7528\u6237open_uid\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                            break;
                        case 1010:// 产品号为空
                            Toast.makeText(MainActivity.this, "\u4ea7\u54c1\u53f7\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                            break;
                        case 1011:// 产品名称为空
                            Toast.makeText(MainActivity.this, "\u4ea7\u54c1\u540d\u79f0\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                            break;
                        case 8888:// 未调用XYPaySDK.init()方法.
                            Toast.makeText(MainActivity.this, "\u672a\u8c03\u7528XYPaySDK.init()\u65b9\u6cd5.", Toast.LENGTH_LONG).show();
                            break;
                        case 1012:// 未登录或APP_KEY无效
                            Toast.makeText(MainActivity.this, "\u672a\u767b\u5f55\u6216APP_KEY\u65e0\u6548", Toast.LENGTH_LONG).show();
                            break;
                    }
                }

                @Override
                public void onPayFinished(int code) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出游戏
     */
    private void logout() {
        // Finishes the activity only when the SDK reports code 1001; any other logout result keeps
        // the game running.
        XYPaySDK.logout(this, new XYLogoutCallback() {
            @Override
            public void onLogout(LogoutResult logoutResult) {
                switch (logoutResult.getCode()) {
                    case 1001:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Copies only the keys that are present into a new `GameEventData`, so absent fields keep the
     * bean's defaults, and then reports it. A bad JSON string is swallowed and nothing is
     * reported.
     */
    private void reportGameEventData(String info) {
        try {
            JSONObject json = new JSONObject(info);
            GameEventData data = new GameEventData();
            //通用字段
            if (json.has("role_id"))
                data.role_id = json.getString("role_id");//角色id

            if (json.has("role_name"))
                data.role_name = json.getString("role_name");//角色名称

            if (json.has("server_id"))
                data.server_id = json.getString("server_id");//区服id

            if (json.has("server_name"))
                data.server_name = json.getString("server_name");//区服名称

            if (json.has("level"))
                data.level = json.getString("level");//角色等级

            if (json.has("job"))
                data.job = json.getString("job");//角色职业

            //上报字段
            if (json.has("data_type"))
                data.data_type = json.getString("data_type");//角色数据事件类型

            if (json.has("diamonds"))
                data.diamonds = json.getString("diamonds");//消费的钻石

            if (json.has("content"))
                data.content = json.getString("content");//聊天内容

            if (json.has("chat_type"))
                data.chat_type = json.getString("chat_type");//聊天分类

            XYPaySDK.gameEventData(data);
        } catch (Exception e) {
        }
    }

    /**
     * The last-login record holds fields joined by "&#&", and the name is the first one. It needs
     * at least two fields: "a&#&b&#&c" gives "a", while a bare "a" gives an empty string.
     */
    private String getUserName() {
        String sUserName = "";
        try {
            String sLastLogin = PreferenceUtils.getLastUserLogin(this);
            if (!TextUtils.isEmpty(sLastLogin)) {
                String sFields[] = sLastLogin.split("&#&");
                if (sFields != null && sFields.length > 1) {
                    sUserName = sFields[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sUserName;
    }

    /**
     * Returns the second field only when there are more than two. "a&#&b&#&c" gives "b", but
     * "a&#&b" gives an empty string. Java's split also drops trailing empty fields, so "a&#&b&#&"
     * counts as two fields as well.
     */
    private String getUserPwd() {
        String sPwd = "";
        try {
            String sLastLogin = PreferenceUtils.getLastUserLogin(this);
            if (!TextUtils.isEmpty(sLastLogin)) {
                String sFields[] = sLastLogin.split("&#&");
                if (sFields != null && sFields.length > 2) {
                    sPwd = sFields[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sPwd;
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Both the HTTP worker thread and the JavaScript bridge thread use it to get work onto
     * the UI thread.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_POST_MSG:
                    handleVersion((String) msg.obj);
                    break;
                case FAILED_MSG:
                    login();
                    break;
                // `SWITCH_ACCOUNT` and `GAME_LOGIN` both lead to `changeAccount`, which tears down
                // the current game and asks for a new account.
                case SWITCH_ACCOUNT:// 切换账号
                    changeAccount();
                    break;
                case CREATE_ROLE://角色创建
                    createRole((String) msg.obj);
                    break;
                case ROLE_LOGIN://角色登录
                    roleLogin((String) msg.obj);
                    break;
                case GAME_PAY://游戏调用支付
                    pay((String) msg.obj);
                    break;
                case GAME_LOGIN://游戏登录
                    changeAccount();
                    break;
                case GAME_LOGIN_OUT://游戏登出
                    logout();
                    break;
                case GAME_GET_EVENT://游戏事件上报
                    reportGameEventData((String) msg.obj);
                    break;
            }
            // Returning false lets the Handler's own `handleMessage` run afterwards; here that is
            // the default, which does nothing.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Uses the same teardown as `changeAccount`, detaching before destroy, but leaves the
        // field set because the activity is ending.
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        logout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Forwards lifecycle changes to the WebView, if one exists, so the page pauses and
            // resumes along with the activity.
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }
}
