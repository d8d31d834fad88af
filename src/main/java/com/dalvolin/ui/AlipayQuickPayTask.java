package com.dalvolin.ui;

import com.dalvolin.utils.DalvoLinAnchor;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.XYPaySDK;

import java.util.Map;

/**
 * Pays the signed Alipay order through the Alipay SDK (the call blocks until its cashier answers,
 * hence the thread) and hands the answer to the game on the main thread. A paid order closes the
 * pay centre; otherwise the user may choose again.
 */
final class AlipayQuickPayTask implements Runnable {
	private final PayCenterActivity activity;
	private final String orderInfo;

	AlipayQuickPayTask(PayCenterActivity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		// The answer carries resultStatus ("9000" paid, "6001" cancelled by the user) and memo.
		Map<String, String> result = com.alipay.b.a.b.pay(orderInfo);
		final String status = result.get("resultStatus");
		final String memo = result.get("memo");
		// The toast, the game callback and finish() must run on the main thread.
		activity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(activity, memo);
				if ("9000".equals(status)) {
					DalvoLinAnchor.finishPay(XYPaySDK.XYPay_RESULT_CODE_SUCCESS);
					activity.finish();
				} else {
					DalvoLinAnchor.finishPay("6001".equals(status) ? XYPaySDK.XYPay_RESULT_CODE_CANCEL
							: XYPaySDK.XYPay_RESULT_CODE_FAILURE);
				}
			}
		});
	}
}
