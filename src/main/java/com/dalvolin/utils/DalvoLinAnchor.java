package com.dalvolin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvolin.net.NetResponseParser;
import com.dalvolin.net.NetWorkAction;
import com.dalvolin.net.NetWorkCallback;
import com.dalvolin.pay.PayRequest;
import com.dalvolin.ui.PayCenterActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.bean.PayArgsCheckResult;
import com.xy.xypay.bean.XPayArg;
import com.xy.xypay.inters.XYPayCallback;
import com.xy.xypay.utils.PayAnchor;
import com.xy.xypay.utils.XYPaySDK;

import java.util.HashMap;

/**
 * The pay back end of XYPaySDK: checks the game's pay arguments (a failure goes to
 * XYPayCallback.onStart with its code), asks the SDK server for the pay configuration and opens
 * the pay centre with it. The game's callback is kept for the result of the pay (finishPay).
 */
public class DalvoLinAnchor implements PayAnchor {

	/**
	 * Read as ints; a key missing from data becomes -1 in the pay centre's configuration.
	 */
	private static final String[] PAY_CONFIG_KEYS = {"alipay", "weixin", "qq", "alipay_type", "weixin_type"};

	/**
	 * One callback for the whole process. A new pay replaces it, so a late result of an older pay
	 * goes to the newer game callback.
	 */
	private static XYPayCallback sPayCallback;

	@Override
	public void pay(final Context context, final XPayArg payArg, XYPayCallback callback) {
		// check runs before the callback is stored, so a rejected pay leaves the callback of a pay
		// in progress in place.
		int code = check(context, payArg, callback);
		if (code != 0) {
			// 1001: without a callback there is nobody to tell.
			if (callback != null) {
				callback.onStart(new PayArgsCheckResult(code));
			}
			return;
		}
		sPayCallback = callback;
		PayRequest.getInstance().getPayConfig(context, payArg.OPEN_UID, new NetWorkCallback<String>() {
			@Override
			public void onSuccess(NetWorkAction action, String result) {
				// A reply without ret reads as -1 and fails like any other nonzero ret.
				if (NetResponseParser.getInt(result, "ret") != 0) {
					String msg = NetResponseParser.getString(result, "msg");
					ToastUtils.show(context, TextUtils.isEmpty(msg) ? "请求失败" : msg);
					finishPay(XYPaySDK.XYPay_RESULT_CODE_FAILURE);
					return;
				}
				// data arrives as the JSON text of the nested object.
				openPayCenter(context, payArg, NetResponseParser.getString(result, "data"));
			}
		});
	}

	/** Hands a result of the pay in progress (XYPaySDK.XYPay_RESULT_CODE_*) to the game. */
	public static void finishPay(int code) {
		XYPayCallback callback = sPayCallback;
		if (callback != null) {
			callback.onPayFinished(code);
		}
	}

	/** 0 when the arguments are complete, else the code the game's onStart gets. */
	private static int check(Context context, XPayArg arg, XYPayCallback callback) {
		// Checked in this order; the first failing check's code is returned.
		if (XYPaySDK.mPayExcutor == null) {
			return 8888;
		}
		if (arg == null) {
			return 1000;
		}
		if (callback == null) {
			return 1001;
		}
		if (!isAmount(arg.AMOUNT)) {
			return 1002;
		}
		if (TextUtils.isEmpty(PreferenceUtils.getAppid(context))) {
			return 1003;
		}
		String[] required = {arg.APP_NAME, arg.APP_ORDER_ID, arg.APP_USER_ID, arg.APP_USER_NAME,
				arg.NOTIFY_URI, arg.OPEN_UID, arg.PRODUCT_ID, arg.PRODUCT_NAME};
		// The codes follow the order of required: 1004 for an empty APP_NAME, 1006 for
		// APP_USER_ID, up to 1011 for PRODUCT_NAME.
		for (int i = 0; i < required.length; i++) {
			if (TextUtils.isEmpty(required[i])) {
				return 1004 + i;
			}
		}
		// 1012 covers both no login and no APP_KEY.
		if (!BaseAnchorImpl.sIsLoginSuccess || TextUtils.isEmpty(readAppKey(context))) {
			return 1012;
		}
		return 0;
	}

	private static boolean isAmount(String amount) {
		try {
			// "0", negatives, "NaN" and non-numbers fail; "0.01" passes.
			return amount != null && Double.parseDouble(amount) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The "APP_KEY" meta-data of the game's manifest, "" when absent. */
	private static String readAppKey(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// A numeric manifest value comes back as a number rather than a String, hence
			// String.valueOf.
			Object value = metaData == null ? null : metaData.get("APP_KEY");
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * data: the configuration, {alipay, weixin, qq (1 hides the row), alipay_type, weixin_type
	 * (the route, see PayHandler), sdk_send ("1" reports the order), pay_url, official_url,
	 * private_key (Alipay RSA2)}.
	 */
	private static void openPayCenter(Context context, XPayArg payArg, String data) {
		HashMap<String, Integer> payConfig = new HashMap<String, Integer>();
		for (String key : PAY_CONFIG_KEYS) {
			payConfig.put(key, NetResponseParser.getInt(data, key));
		}
		HashMap<String, String> action = new HashMap<String, String>();
		// sdk_send stays text; only "1" asks for the order report.
		action.put("sdk_send", NetResponseParser.getString(data, "sdk_send"));

		Intent intent = new Intent(context, PayCenterActivity.class);
		intent.putExtra("pay.arg", payArg);
		intent.putExtra("bean", payConfig);
		intent.putExtra("action", action);
		intent.putExtra("PAY_URL", NetResponseParser.getString(data, "pay_url"));
		intent.putExtra("XYPAY_OFFICIAL_URL", NetResponseParser.getString(data, "official_url"));
		intent.putExtra("PRIVATE", NetResponseParser.getString(data, "private_key"));
		// A start from a non-Activity context needs a new task, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
