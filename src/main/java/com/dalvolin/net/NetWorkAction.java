package com.dalvolin.net;

/**
 * The pay side's requests. Each names the path NetWorkRequest appends to its base address: the
 * SDK server (AccountManager.BASE_URL) for the configuration and the reports, the pay server
 * (PAY_URL, replies {ret,msg,...}) or the official pay server (XYPAY_OFFICIAL_URL, replies
 * {code,msg,data}) for the orders, as "official" says.
 */
public enum NetWorkAction {
	/**
	 * These go to the SDK server; official is false for them.
	 */
	EVENT_PAY_CONFIG("/pay/config", false),
	EVENT_PAY_PAGE("/pay/page", false),
	EVENT_PAY_BUTTON("/pay/button", false),
	EVENT_PAY_PAGE_CLOSE("/pay/page/close", false),
	EVENT_SEND_PAY_ORDER("/pay/order/send", false),

	EVENT_ALIPAY_QUICK("/order/alipay/quick", false),
	EVENT_ALIPAY("/order/alipay", false),
	EVENT_ALIPAY_SUZ("/order/alipay/suz", false),
	EVENT_ORDER_QUERY("/order/query", false),

	EVENT_HFB_ALIPAY("/order/hfb/alipay", true),
	EVENT_WEIXING_PAY("/order/weixin", true),
	EVENT_WEIXINHFB_PAY("/order/hfb/weixin", true),
	EVENT_WEIXINOFFICIAL_PAY("/order/weixin/official", true),
	EVENT_WEIXINCURRENT_PAY("/order/weixin/current", true);

	public final String urlSuffix;

	/**
	 * PayRequest.payOrder reads it to choose officialUrl or payUrl. The configuration, the reports
	 * and the order query pass their own base address, so the flag does not steer them.
	 */
	public final boolean official;

	NetWorkAction(String urlSuffix, boolean official) {
		this.urlSuffix = urlSuffix;
		this.official = official;
	}
}
