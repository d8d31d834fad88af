/*
 * Shows a payment-method picker for one order passed in the launching Intent, then hands the
 * chosen method to a payment SDK. onCreate reads the order (XPayArg), the per-channel config and
 * the action flags from Intent extras, hides switched-off rows and picks a default method.
 * onResume paints the checkmarks from mCheckedPayId. onClick turns a pay tap into a Message for
 * mHandler, and results of network actions arrive in onSuccess, which starts the plugin that
 * matches the NetWorkAction and then often calls sendPayOrder and finish. The method choice and
 * config sit in static fields, so all instances share them and they last from one launch to the
 * next.
 */
package com.dalvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heepay.plugin.api.HeepayPlugin;
import com.bramelio.plugin.api.BramelioPlugin;
import com.dalvolin.net.NetResponseParser;
import com.dalvolin.net.NetWorkAction;
import com.dalvolin.net.NetWorkCallback;
import com.dalvolin.pay.PayRequest;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.ralvinex.utils.YpfUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.xy.xypay.bean.XPayArg;
import com.xy.xypay.utils.SdkTtClient;
import com.xy.xypay.utils.XYPaySDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives network results through NetWorkCallback<String>, where the String is the raw response
 * that NetResponseParser reads by key.
 */
public class PayCenterActivity extends Activity implements NetWorkCallback<String> {
	
	/**
	 * Copied from the "alipay_type" config entry in onCreate and passed to
	 * PayRequest.initPayParams; package-visible so other classes can read it.
	 */
	static int alipay_type = 0;
	static int weixin_type = 0;
	/**
	 * Channel switches from the "bean" config; a value of 1 hides that channel's row in onCreate.
	 */
	private static int alipay = 0;
	private static int weixin = 0;
	private static int qq = 0;
	/**
	 * Selected method: 1 = WeChat row, 2 = Alipay row, 3 = QQ row. Being static, a choice made on
	 * one visit is still selected on the next unless onCreate overrides it.
	 */
	public static int mCheckedPayId = 1;
	private Button payButton;
	static String mOrderId; 
	private LinearLayout ll_pay_center;

	private ImageView mAlipayCheck;
	private ImageView mWechatCheck;
	private ImageView mQQCheck;

	private com.tencent.mm.opensdk.openapi.IWXAPI api;

	/**
	 * Starts as an empty map but is replaced in onCreate by the "action" extra; sendPayOrder reads
	 * its "sdk_send" entry.
	 */
	HashMap<String, String> mapAction = new HashMap<String, String>();
	int sdk_pay_channel;
	
	/**
	 * Message codes for mHandler. The FLAG values are not the same numbers as mCheckedPayId: pay
	 * id 1 sends 2, id 2 sends 3, id 3 sends 4.
	 */
	static final int SDK_PAY_CHANNEL = 1;
	static final int SDK_PAY_FLAG_ALIPAY = 3;
	static final int SDK_PAY_FLAG_WX = 2;
	static final int SDK_PAY_FLAG_QQ = 4;
	LinearLayout mLayout;

	XPayArg mPayArg;

	/**
	 * 支付按钮延时
	 */
	private static void disabledView(View v, long time) {
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread; after the delay, EnableViewRunnable receives the view.
		v.setClickable(false);
		Handler handler = new Handler();
		handler.postDelayed(new EnableViewRunnable(v), time);
	}
	
	final boolean isWeixinAvailable(Context context) {
		 PackageManager pm = context.getPackageManager();
		 List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		
		 // Linear scan of every installed package for the WeChat package name; a null list gives
		 // false.
		 if(pinfo != null){
				for(int i = 0; i < pinfo.size(); i++){
			        String pn = pinfo.get(i).packageName;
			        if(pn.equals("com.tencent.mm"))
			        {
			        	return true;
			        }
			    }
			}
		 return false;
	}

	/**
	 * 线程，送Pay
	 *
	 */
	final void sendPayOrder(){
		// TextUtils.equals accepts null, so a missing "sdk_send" entry sends nothing; only the
		// exact string "1" queues SendPayOrderTask on the SDK executor with this order's
		// APP_ORDER_ID.
		String isSend = mapAction.get("sdk_send");
		if (TextUtils.equals(isSend, "1")) {
			XYPaySDK.mPayExcutor.execute(new SendPayOrderTask(this, mPayArg.APP_ORDER_ID));
		}
	}
	
	/** 选择的支付方式  */
	private void setCheck(int checkedId) {
		// Swaps the three checkmark drawables by pay id; ids outside 1..3 leave the images
		// unchanged.
		switch (checkedId) {
		case 1:
			mAlipayCheck.setImageResource(ResourceUtils.getResId(this, "drawable", "selection_non_checked"));
			mWechatCheck.setImageResource(ResourceUtils.getResId(this, "drawable", "selection_checked"));
			mQQCheck.setImageResource(ResourceUtils.getResId(this, "drawable", "selection_non_checked"));
			break;
		case 2:
			mAlipayCheck.setImageResource(ResourceUtils.getResId(this, "drawable", "selection_checked"));
			mWechatCheck.setImageResource(ResourceUtils.getResId(this, "drawable", "selection_non_checked"));
			mQQCheck.setImageResource(ResourceUtils.getResId(this, "drawable", "selection_non_checked"));
			break;
		case 3:
			mAlipayCheck.setImageResource(ResourceUtils.getResId(this, "drawable", "selection_non_checked"));
			mWechatCheck.setImageResource(ResourceUtils.getResId(this, "drawable", "selection_non_checked"));
			mQQCheck.setImageResource(ResourceUtils.getResId(this, "drawable", "selection_checked"));
			break;
		default:
			break;
		}
	}

	/**
	 * 判断网络是否存在
	 */
	public boolean isNetworkAvailable() {  
		Context context = this;  
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// True only when the service exists, there is an active network, and it reports both
		// isConnected and state CONNECTED.
		if (connectivity == null) {  
		} else {  
			NetworkInfo info = connectivity.getActiveNetworkInfo();  
			if (info != null && info.isConnected()) {  
				if (info.getState() == NetworkInfo.State.CONNECTED) {  
					return true;  
				}  
			}  
		}  
		return false;  
	} 
	
	public void onClick(View view) {
		// Resource ids are looked up by name at each click, so the layout must define these ids
		// under exactly these names.
		if (view.getId() == ResourceUtils.getResId(this, "id", "closeButton")) {
			PayRequest.getInstance().reportPayPageClose(this,mPayArg.OPEN_UID);
			finish();
		} else if (view.getId() == ResourceUtils.getResId(this, "id", "wechatContainer")) {
			mCheckedPayId = 1;
			setCheck(mCheckedPayId);
		} else if (view.getId() == ResourceUtils.getResId(this, "id", "alipayContainer")) {
			mCheckedPayId = 2;
			setCheck(mCheckedPayId);
		} else if (view.getId() == ResourceUtils.getResId(this, "id", "qqPay")) {
			mCheckedPayId = 3;
			setCheck(mCheckedPayId);
		} else if (view.getId() == ResourceUtils.getResId(this, "id", "payButton")) {
			// The tap is reported before dispatch, with the pay id sent as a string such as "1".
			PayRequest.getInstance().reportPayButton(this,mPayArg.OPEN_UID,mCheckedPayId+"");

			Message msg = new Message();
			switch (mCheckedPayId) {
			case 1:
				// Blocks double taps: WeChat and Alipay lock the button for 1500 ms, QQ for 5000
				// ms, before the message is queued.
				disabledView(payButton, 1500);
				msg.what = SDK_PAY_FLAG_WX;
				mHandler.sendMessage(msg);
				break;
			case 2:
				disabledView(payButton, 1500);
				msg.what = SDK_PAY_FLAG_ALIPAY;
				mHandler.sendMessage(msg);
				break;
			case 3:
				disabledView(payButton, 5000);
				msg.what = SDK_PAY_FLAG_QQ;
				mHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResId(this, "layout", "xy_activity_pay_center"));
		// Every later use of mPayArg needs this "pay.arg" extra, including the page report on the
		// next line and the click and close handlers.
		mPayArg = (XPayArg) getIntent().getSerializableExtra("pay.arg");

		PayRequest.getInstance().reportPayPage(this,mPayArg.OPEN_UID);
		
		// Each of the five keys read below must be present, because each Integer is unboxed into
		// an int field.
		HashMap<String, Integer> payConfig = (HashMap<String, Integer>) getIntent().getSerializableExtra("bean");

		mapAction = (HashMap<String, String>) getIntent().getSerializableExtra("action");
		PAY_URL = getIntent().getStringExtra("PAY_URL");
		XYPAY_OFFICIAL_URL = getIntent().getStringExtra("XYPAY_OFFICIAL_URL");
		PRIVATE = getIntent().getStringExtra("PRIVATE");

		alipay = payConfig.get("alipay");
		weixin = payConfig.get("weixin");
		qq = payConfig.get("qq");
		alipay_type = payConfig.get("alipay_type");
		weixin_type = payConfig.get("weixin_type");

		// Runs after the URLs, the key and alipay_type are copied from the Intent, since it
		// receives them as arguments.
		PayRequest.getInstance().initPayParams(this,mPayArg,PAY_URL,XYPAY_OFFICIAL_URL,PRIVATE,alipay_type);
		TextView moneyTextView = (TextView) findViewById(ResourceUtils.getResId(this, "id", "recharge_money"));
		moneyTextView.setText("￥ " + mPayArg.AMOUNT + "元");

		mAlipayCheck = (ImageView) findViewById(ResourceUtils.getResId(this, "id", "alipayCheck"));
		mWechatCheck = (ImageView) findViewById(ResourceUtils.getResId(this, "id", "wechatCheck"));
		mQQCheck = (ImageView) findViewById(ResourceUtils.getResId(this, "id", "qqCheck"));
		payButton = (Button) findViewById(ResourceUtils.getResId(this, "id", "payButton"));

		LinearLayout weChat = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "wechatContainer"));
		LinearLayout alipayRow = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "alipayContainer"));
		LinearLayout qqRow = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "qqPay"));

		ll_pay_center = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "ll_pay_center"));

		// Checks run in order and the last one that matches decides the default. Example: weixin=1
		// and qq=1 hide both rows; the WeChat check sets 2, the Alipay check is skipped, and the
		// QQ check sets weixin==1 ? 2 : 1, so Alipay (2) stays selected.
		if (PayCenterActivity.weixin == 1) {
			weChat.setVisibility(View.GONE);
			mCheckedPayId = 2;//微信支付宝切换
		}
		if (PayCenterActivity.alipay == 1) {
			alipayRow.setVisibility(View.GONE);
			mCheckedPayId = PayCenterActivity.weixin == 1 ? 3 : 1;
		}
		if (PayCenterActivity.qq == 1) {
			qqRow.setVisibility(View.GONE);
			mCheckedPayId = PayCenterActivity.weixin == 1 ? 2 : 1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with onResume: the floating window is hidden while this screen is showing and
		// shown again when it is destroyed.
		YpfUtils.dismissProgress();
		XYPaySDK.showFloatWindow(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkTtClient.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkTtClient.onResume(this);
		XYPaySDK.hideFloatWindow(this);
		// Checkmarks are painted here, not in onCreate, so they match mCheckedPayId each time the
		// page returns to the foreground.
		setCheck(mCheckedPayId);
	}

	@Override
	public void onSuccess(NetWorkAction action, String result) {
		switch (action) {
			// This branch reads "ret" and, unlike the branches after it, does not call finish, so
			// the picker stays open while AlipayQuickPayTask runs.
			case EVENT_ALIPAY_QUICK:
				int alipayQuickRetCode = NetResponseParser.getInt(result, "ret");
				if (alipayQuickRetCode == 0) {
					String orderId = NetResponseParser.getString(result, "f_id");
					String amount= PayRequest.getInstance().getParams().get("pay_rmb");
					String f_extra_data = NetResponseParser.getString(result, "extra_data");
					String notifyUrl = NetResponseParser.getString(f_extra_data, "notify_url");
					String privateKey =PayRequest.getInstance().alipayPrivateKey;

					Map<String, String> params = new HashMap<>();
					params.put("app_id", "YOUR_ALIPAY_APP_ID");
					// Builds biz_content by string concatenation. Example: pay_rmb "6.00" and f_id
					// "A1" give total_amount "6.00" and out_trade_no "A1" inside the JSON text.
					String  biz_content = "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
							+ amount + "\",\"subject\":\"gamePay\",\"body\":\"gamePay\",\"out_trade_no\":\"" + orderId + "\"}";
					params.put("biz_content", biz_content);

					params.put("charset", "utf-8");
					params.put("method", "alipay.trade.app.pay");
					params.put("sign_type", "RSA2");
					// Uses the device's default locale and time zone for the request timestamp.
					String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
					params.put("timestamp", timestamp);
					params.put("version", "1.0");
					params.put("notify_url", notifyUrl);

					String content = com.alipay.b.a.b.a(params);
					// Uses the stored key unless it is empty or the text "null"; otherwise the
					// literal fallback key signs the parameters.
					String sign = com.alipay.b.a.b.a(params, (!privateKey.equals("") && !TextUtils.equals(privateKey, "null")) ? privateKey : "YOUR_RSA2_PRIVATE_KEY");
					// The order string passed to the pay task is the content followed by "&" and
					// the signature.
					String orderInfo = content + "&" + sign;
					AlipayQuickPayTask alipayTask = new AlipayQuickPayTask(this, orderInfo);
					new Thread(alipayTask).start();
					sendPayOrder();
				} else {
					String retmsg = NetResponseParser.getString(result, "msg");
					ToastUtils.show(this, StringUtils.isEmpty(retmsg) ? "请求失败" : retmsg);
				}
				break;
		// Both actions share one path: on ret 0 the picker layout is hidden and PayOrderQueryTask
		// gets the whole response.
		case EVENT_ALIPAY:
		case EVENT_ALIPAY_SUZ:
			String retmsg = NetResponseParser.getString(result, "msg");
			int retCode = NetResponseParser.getInt(result, "ret");
			if (retCode == 0) {
				ll_pay_center.setVisibility(View.GONE);
				PayOrderQueryTask payTask = new PayOrderQueryTask(this, result);
				new Thread(payTask).start();
				sendPayOrder();
			} else {
				ToastUtils.show(this, StringUtils.isEmpty(retmsg) ? "请求失败" : retmsg);
			}
			break;
		case EVENT_HFB_ALIPAY:
			// This channel and those below check "code" instead of "ret". Whether or not the code
			// is 0, they all end with sendPayOrder and finish.
			int heepayRetCode = NetResponseParser.getInt(result, "code");
			if (heepayRetCode == 0) {
				String dataheepay = NetResponseParser.getString(result, "data");
				String token = NetResponseParser.getString(dataheepay, "token_id");
				String agent_id = NetResponseParser.getString(dataheepay, "agent_id");
				String pay_type = NetResponseParser.getString(dataheepay, "pay_type");
				mOrderId = NetResponseParser.getString(dataheepay, "order_id");
				// The plugin takes one comma-joined string in this order, for example token "t1",
				// agent "a9", order "o42" and type "30" give "t1,a9,o42,30".
				String payInfo = token + "," + agent_id + "," + mOrderId + "," + pay_type;
				HeepayPlugin.pay(this, payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_CHANNEL;
				// The channel tag sent to mHandler is 2 for this Alipay route; the WeChat routes
				// below send 1.
				msg.obj = 2;
				mHandler.sendMessage(msg);
			} else {
				String retMsg = NetResponseParser.getString(result, "msg");
				ToastUtils.show(this, StringUtils.isEmpty(retMsg) ? "请求失败" : retMsg);
			}
			sendPayOrder();
			finish();
			break;
		case EVENT_WEIXING_PAY:
			int swiftPassRetCode = NetResponseParser.getInt(result, "code");
			if(swiftPassRetCode == 0){
				String datawx = NetResponseParser.getString(result, "data");
				String token_id = NetResponseParser.getString(datawx, "token_id");
				// Stored in the static mOrderId so it remains readable after this activity
				// finishes.
				mOrderId = NetResponseParser.getString(datawx, "order_id");
				RequestMsg msg = new RequestMsg();
				msg.setTokenId(token_id);
				msg.setTradeType(MainApplication.PAY_WX_WAP);
				PayPlugin.unifiedH5Pay(this, msg);

				Message msg1 = new Message();
				msg1.what = SDK_PAY_CHANNEL;
				msg1.obj = 1;
				mHandler.sendMessage(msg1);
			} else {
				String retMsg = NetResponseParser.getString(result, "msg");
				ToastUtils.show(this, StringUtils.isEmpty(retMsg) ? "请求失败" : retMsg);
			}
			sendPayOrder();
			finish();
			break;
		case EVENT_WEIXINHFB_PAY:
			int heepayWeixinRetCode = NetResponseParser.getInt(result, "code");
			if(heepayWeixinRetCode == 0){
				String datawx = NetResponseParser.getString(result, "data");
				String tokenHfb = NetResponseParser.getString(datawx, "token_id");
				String agent_id = NetResponseParser.getString(datawx, "agent_id");
				String pay_type = NetResponseParser.getString(datawx, "pay_type");
				mOrderId = NetResponseParser.getString(datawx, "order_id");

				String payInfo = tokenHfb + "," + agent_id + "," + mOrderId+","+pay_type;
				HeepayPlugin.pay(this, payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_CHANNEL;
				msg.obj = 1;
				mHandler.sendMessage(msg);
			}else {
				String retMsg = NetResponseParser.getString(result, "msg");
				ToastUtils.show(this, StringUtils.isEmpty(retMsg) ? "请求失败" : retMsg);
			}
			sendPayOrder();
			finish();
			break;
		case EVENT_WEIXINOFFICIAL_PAY:
			int wechatRetCode = NetResponseParser.getInt(result, "code");
			if(wechatRetCode == 0){
				com.tencent.mm.opensdk.modelpay.PayReq req =new com.tencent.mm.opensdk.modelpay.PayReq();
				req.appId= NetResponseParser.getString(NetResponseParser.getString(result,"data"),"appid");
				// Every field is taken from the same "data" object, which is parsed again for each
				// key; the API instance must be created with the same appid as req.appId.
				api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, NetResponseParser.getString(NetResponseParser.getString(result,"data"),"appid"));

				req.partnerId  		    =NetResponseParser.getString(NetResponseParser.getString(result,"data"),"partnerid"); //商户号
				req.prepayId  			=NetResponseParser.getString(NetResponseParser.getString(result,"data"),"prepayid");//预支付交易会话ID
				req.packageValue        =NetResponseParser.getString(NetResponseParser.getString(result,"data"),"package");//扩展字段
				req.nonceStr         =NetResponseParser.getString(NetResponseParser.getString(result,"data"),"noncestr");//随机字符串
				req.timeStamp 	            =NetResponseParser.getString(NetResponseParser.getString(result,"data"),"timestamp");//时间戳
				req.sign               =NetResponseParser.getString(NetResponseParser.getString(result,"data"),"sign");//签名

				api.sendReq(req);

				Message msg = new Message();
				msg.what = SDK_PAY_CHANNEL;
				msg.obj = 1;
				mHandler.sendMessage(msg);

			}else {
				String retMsg = NetResponseParser.getString(result, "msg");
				ToastUtils.show(this, StringUtils.isEmpty(retMsg) ? "请求失败" : retMsg);
			}
			sendPayOrder();
			finish();
			break;
		case EVENT_WEIXINCURRENT_PAY:
			int bramelioRetCode = NetResponseParser.getInt(result, "code");
			if(bramelioRetCode == 0){
				// The token for this channel comes from the "ginger" key of "data", and no
				// SDK_PAY_CHANNEL message is sent here.
				String tn = NetResponseParser.getString(NetResponseParser.getString(result, "data"), "ginger");
				BramelioPlugin mBramelioPlugin =BramelioPlugin.getInstance().init(this);
				mBramelioPlugin.unCkeckEnvironment();
				mBramelioPlugin.pay(tn);
			}else {
				String retMsg = NetResponseParser.getString(result, "msg");
				ToastUtils.show(this, StringUtils.isEmpty(retMsg) ? "请求失败" : retMsg);
			}
			sendPayOrder();
			finish();
			break;
		}
	}
	
	protected void setWebViewClient() {
		// Needs mWebView to be assigned first, since it defaults to null.
		mWebView.setWebViewClient(new PayWebViewClient(this));
	}
	  

	 protected void setWebViewProperty(){
	  	WebSettings webSetting = mWebView.getSettings(); //支持 js
	    // JavaScript, opening windows from script and DOM storage are all turned on for whatever
	    // page this WebView loads.
	    webSetting.setJavaScriptEnabled(true);       //设置能够解析 JavaScript
	    webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
	    //设置使用够用的数据库
	    
	    webSetting.setDomStorageEnabled(true);
	 }
	 
	 /**
	  * URLs and key copied from the Intent in onCreate and passed on to PayRequest.initPayParams.
	  */
	 static String PAY_URL;
	 private static String XYPAY_OFFICIAL_URL;
	 
	 private static  String PRIVATE;
	 boolean mayOpenPayApp=true;
		/**
		 * Receives the SDK_PAY_FLAG_* messages from onClick and the SDK_PAY_CHANNEL messages from
		 * onSuccess, and is created with this activity.
		 */
		Handler mHandler =new PayHandler(this);
	 
	 WebView mWebView =null;
}
