package com.dalvolin.ui;

import android.os.Handler;
import android.os.Message;

import com.dalvolin.net.NetWorkAction;
import com.dalvolin.pay.PayRequest;
import com.ralvinex.utils.ToastUtils;

/**
 * The pay centre's messages: 1 records the pay SDK an order went to (obj 1 WeChat family, 2 Heepay
 * Alipay); 2 WeChat, 3 Alipay, 4 QQ ask the pay server for an order on the route that
 * weixin_type / alipay_type choose (the index into the routes below; another value takes the
 * first). QQ pays through the web cashier.
 */
final class PayHandler extends Handler {
	private static final NetWorkAction[] WEIXIN_ROUTES = {NetWorkAction.EVENT_WEIXINOFFICIAL_PAY,
			NetWorkAction.EVENT_WEIXING_PAY, NetWorkAction.EVENT_WEIXINHFB_PAY, NetWorkAction.EVENT_WEIXINCURRENT_PAY};
	private static final NetWorkAction[] ALIPAY_ROUTES = {NetWorkAction.EVENT_ALIPAY,
			NetWorkAction.EVENT_ALIPAY_SUZ, NetWorkAction.EVENT_HFB_ALIPAY, NetWorkAction.EVENT_ALIPAY_QUICK};

	final PayCenterActivity activity;

	/**
	 * super() binds to the creating thread's looper, so this must be built on the main thread.
	 */
	PayHandler(PayCenterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PayCenterActivity.SDK_PAY_CHANNEL:
			// obj must be an Integer; anything else throws ClassCastException here.
			activity.sdk_pay_channel = (Integer) msg.obj;
			break;
		case PayCenterActivity.SDK_PAY_FLAG_WX:
			order(route(WEIXIN_ROUTES, PayCenterActivity.weixin_type), "1");
			break;
		case PayCenterActivity.SDK_PAY_FLAG_ALIPAY:
			order(route(ALIPAY_ROUTES, PayCenterActivity.alipay_type), "2");
			break;
		case PayCenterActivity.SDK_PAY_FLAG_QQ:
			// Always the first Alipay route, whatever alipay_type says; pay_type "3" tells the two
			// apart.
			order(NetWorkAction.EVENT_ALIPAY, "3");
			break;
		default:
			break;
		}
	}

	private static NetWorkAction route(NetWorkAction[] routes, int type) {
		// Example: weixin_type 2 gives EVENT_WEIXINHFB_PAY; -1 (missing from the configuration) or
		// 7 gives EVENT_WEIXINOFFICIAL_PAY.
		return type >= 0 && type < routes.length ? routes[type] : routes[0];
	}

	private void order(NetWorkAction action, String payType) {
		if (!activity.isNetworkAvailable()) {
			ToastUtils.show(activity, "请先连接网络");
			return;
		}
		// The activity is the callback, so the reply reaches it on the main thread.
		PayRequest.getInstance().payOrder(activity, action, payType, activity);
	}
}
