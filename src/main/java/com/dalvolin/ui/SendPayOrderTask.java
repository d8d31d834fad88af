package com.dalvolin.ui;

import com.dalvolin.pay.PayRequest;
import com.ralvinex.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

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
		// The pay centre records the channel from a message sent just before this task: read it after that message.
		FutureTask<Integer> channel = new FutureTask<Integer>(new Callable<Integer>() {
			@Override
			public Integer call() {
				return activity.sdk_pay_channel;
			}
		});
		activity.mHandler.post(channel);
		try {
			// get() blocks this worker until the main thread has run the read. On the main thread
			// it would wait on itself forever.
			PayRequest.getInstance().sendPayOrder(appOrderId, channel.get());
		} catch (Exception e) {
			Logger.e("xy", "send pay order failed:" + e.getMessage());
		}
	}
}
