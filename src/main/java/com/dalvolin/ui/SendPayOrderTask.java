package com.dalvolin.ui;

import com.dalvolin.pay.PayRequest;
import com.ralvinex.utils.Logger;

import java.io.IOException;

/**
 * 送Pay: reports the game's order, with the pay SDK it went to, to the SDK server for the ad
 * channel. Runs on XYPaySDK.mPayExcutor.
 */
final class SendPayOrderTask implements Runnable {
	private final PayCenterActivity activity;
	private final String appOrderId;

	SendPayOrderTask(PayCenterActivity activity, String appOrderId) {
		this.activity = activity;
		this.appOrderId = appOrderId;
	}

	@Override
	public void run() {
		try {
			PayRequest.getInstance().sendPayOrder(appOrderId, activity.sdk_pay_channel);
		} catch (IOException e) {
			Logger.e("xy", "send pay order failed:" + e.getMessage());
		}
	}
}
