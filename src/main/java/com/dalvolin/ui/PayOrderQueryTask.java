package com.dalvolin.ui;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalvolin.net.NetResponseParser;
import com.dalvolin.pay.PayRequest;
import com.dalvolin.utils.DalvoLinAnchor;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.XYPaySDK;

import java.io.IOException;

/**
 * The web cashier of an order (reply {ret, msg, f_id, url}): shows the cashier page in place of
 * the pay panel, then asks the pay server for the order's state ({ret, status}: 0 waiting, 1 paid,
 * 2 failed) every few seconds until it is settled or the pay centre closes. A settled order goes
 * to the game and closes the pay centre.
 */
final class PayOrderQueryTask implements Runnable {
	/**
	 * 100 queries 3 s apart watch the order for about five minutes, plus the time the requests
	 * take.
	 */
	private static final long QUERY_INTERVAL = 3000;
	private static final int QUERY_TIMES = 100;

	private final PayCenterActivity activity;
	private final String body;

	PayOrderQueryTask(PayCenterActivity activity, String body) {
		this.activity = activity;
		this.body = body;
	}

	@Override
	public void run() {
		final String url = NetResponseParser.getString(body, "url");
		String orderId = NetResponseParser.getString(body, "f_id");
		PayCenterActivity.mOrderId = orderId;
		// Posted even when url is empty, so that showCashier reports the failure and closes the
		// pay centre.
		activity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				showCashier(url);
			}
		});
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Stops once the pay centre is finishing. An order still waiting after the last query gets
		// no result from here.
		for (int i = 0; i < QUERY_TIMES && !activity.isFinishing(); i++) {
			try {
				Thread.sleep(QUERY_INTERVAL);
				// A reply without status reads as -1 and, like 0, means keep asking.
				int status = NetResponseParser.getInt(PayRequest.getInstance().queryOrder(orderId), "status");
				if (status == 1 || status == 2) {
					settle(status == 1 ? XYPaySDK.XYPay_RESULT_CODE_SUCCESS : XYPaySDK.XYPay_RESULT_CODE_FAILURE);
					return;
				}
			} catch (InterruptedException e) {
				return;
			} catch (IOException e) {
				Logger.e("xy", "pay order query failed:" + e.getMessage());
			}
		}
	}

	private void showCashier(String url) {
		// The user may have closed the pay centre while the order was being created.
		if (activity.isFinishing()) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			ToastUtils.show(activity, "请求失败");
			activity.finish();
			return;
		}
		// addContentView lays the cashier over the current content; the pay panel stays beneath
		// it.
		activity.mLayout = new LinearLayout(activity);
		activity.mWebView = new WebView(activity);
		activity.setWebViewProperty();
		activity.setWebViewClient();
		activity.mLayout.addView(activity.mWebView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.addContentView(activity.mLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.mWebView.loadUrl(url);
	}

	private void settle(final int code) {
		activity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				DalvoLinAnchor.finishPay(code);
				activity.finish();
			}
		});
	}
}
