package com.dalvolin.pay;

import android.content.Context;

import com.dalvolin.net.NetWorkAction;
import com.dalvolin.net.NetWorkCallback;
import com.dalvolin.net.NetWorkRequest;
import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.bean.XPayArg;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The pay side's requests. The pay configuration and the pay page reports go to the SDK server
 * (AccountManager.BASE_URL); the orders of the pay in progress go to the pay servers its
 * configuration named. Every call carries appid, uid, token and open_uid.
 */
public final class PayRequest {
	/**
	 * Created lazily under getInstance's lock.
	 */
	private static PayRequest instance;

	/** The order of the pay in progress (initPayParams); replaced whole, never changed in place. */
	private volatile Map<String, String> params = new HashMap<String, String>();
	/**
	 * Set by initPayParams. payOrder and queryOrder read them, so they only work after it.
	 */
	private String payUrl;
	private String officialUrl;

	/** The Alipay RSA2 private key of the pay in progress; "" or "null" when none came. */
	public String alipayPrivateKey = "";

	public static synchronized PayRequest getInstance() {
		if (instance == null) {
			instance = new PayRequest();
		}
		return instance;
	}

	/**
	 * The reply reaches the callback on the main thread; a network failure only toasts.
	 */
	public void getPayConfig(Context context, String openUid, NetWorkCallback<String> callback) {
		NetWorkRequest.post(context, AccountManager.BASE_URL, NetWorkAction.EVENT_PAY_CONFIG, userParams(context, openUid), callback);
	}

	public void reportPayPage(Context context, String openUid) {
		NetWorkRequest.post(context, AccountManager.BASE_URL, NetWorkAction.EVENT_PAY_PAGE, userParams(context, openUid), null);
	}

	/** payType: the row chosen, "1" WeChat, "2" Alipay, "3" QQ. */
	public void reportPayButton(Context context, String openUid, String payType) {
		Map<String, String> p = userParams(context, openUid);
		p.put("pay_type", payType);
		NetWorkRequest.post(context, AccountManager.BASE_URL, NetWorkAction.EVENT_PAY_BUTTON, p, null);
	}

	public void reportPayPageClose(Context context, String openUid) {
		NetWorkRequest.post(context, AccountManager.BASE_URL, NetWorkAction.EVENT_PAY_PAGE_CLOSE, userParams(context, openUid), null);
	}

	/** Takes the pay servers and the key of this pay and builds its order from the game's arguments. */
	public void initPayParams(Context context, XPayArg arg, String payUrl, String officialUrl, String privateKey, int alipayType) {
		// The URLs and the key are written before the volatile params, so a thread that reads the
		// new params also sees them.
		this.payUrl = payUrl;
		this.officialUrl = officialUrl;
		// String.valueOf turns a null key into "null", which is why readers must treat "null" as
		// no key.
		this.alipayPrivateKey = String.valueOf(privateKey);
		// Built whole in a local map and published at the end, so another thread never sees half
		// an order.
		Map<String, String> p = userParams(context, arg.OPEN_UID);
		p.put("app_user_id", arg.APP_USER_ID);
		p.put("notify_uri", arg.NOTIFY_URI);
		p.put("pay_rmb", arg.AMOUNT);
		p.put("app_ext1", arg.APP_EXT1);
		p.put("app_ext2", arg.APP_EXT2);
		p.put("app_name", arg.APP_NAME);
		p.put("app_order_id", arg.APP_ORDER_ID);
		p.put("app_user_name", arg.APP_USER_NAME);
		p.put("product_id", arg.PRODUCT_ID);
		p.put("product_name", arg.PRODUCT_NAME);
		p.put("sid", arg.SID);
		p.put("alipay_type", String.valueOf(alipayType));
		params = p;
	}

	/**
	 * The shared map itself: callers must not change it. The pay calls copy it on every use.
	 */
	public Map<String, String> getParams() {
		return params;
	}

	/** Asks for an order of the pay in progress on the route action names; payType as in reportPayButton. */
	public void payOrder(Context context, NetWorkAction action, String payType, NetWorkCallback<String> callback) {
		// A copy, so one request's pay_type never sticks to the shared order.
		Map<String, String> p = new HashMap<String, String>(params);
		p.put("pay_type", payType);
		// Either URL may be empty; NetWorkRequest then toasts a failure and the callback is not
		// called.
		NetWorkRequest.post(context, action.official ? officialUrl : payUrl, action, p, callback);
	}

	/** The state of a pay server order (its reply body). Worker threads only. */
	public String queryOrder(String orderId) throws IOException {
		Map<String, String> p = new HashMap<String, String>(params);
		p.put("order_id", orderId);
		// Blocks for up to 20 s to connect plus 20 s to read.
		return NetWorkRequest.postNow(payUrl, NetWorkAction.EVENT_ORDER_QUERY, p);
	}

	/** Reports the game's order of the pay in progress, with the pay SDK it went to, for the ad channel. Worker threads only. */
	public void sendPayOrder(String appOrderId, int payChannel) throws IOException {
		Map<String, String> p = new HashMap<String, String>(params);
		p.put("app_order_id", appOrderId);
		p.put("pay_channel", String.valueOf(payChannel));
		// The reply body is ignored; only a failure, as an IOException, reaches the caller.
		NetWorkRequest.postNow(AccountManager.BASE_URL, NetWorkAction.EVENT_SEND_PAY_ORDER, p);
	}

	/**
	 * A fresh map on each call, since callers add their own keys to it.
	 */
	private static Map<String, String> userParams(Context context, String openUid) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("appid", PreferenceUtils.getAppid(context));
		p.put("uid", PreferenceUtils.getUid(context));
		p.put("token", PreferenceUtils.getToken(context));
		p.put("open_uid", openUid);
		return p;
	}
}
