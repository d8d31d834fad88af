/*
 * Lists the account server's requests, one constant per request, grouped by the path's first
 * segment: init, report, game, login, account, register, password, mobile, idcard, forum and gift.
 * The constant a caller sends is the one its callback gets back, which is how one callback tells
 * its replies apart.
 */
package com.ralvinex.http;

/**
 * The SDK account server's requests. Each names the path that RequestTask appends to the base
 * address (AccountManager.BASE_URL), and comes back with the reply in NetCallback.onSuccess.
 */
public enum NetWorkAction {
	EVENT_GET_CONFIG("/init/config"),
	EVENT_SEND_PHONE_MSG("/init/device"),
	EVENT_ACTIVATION("/init/activation"),
	EVENT_REPORT_UPGRADE("/report/upgrade"),
	EVENT_REPORT_FLOAT_BALL("/report/float-ball"),
	EVENT_REPORT_REAL_NAME_CLOSE("/report/real-name-close"),
	EVENT_CREATE_ROLE("/report/role/create"),
	EVENT_ROLE_LOGIN("/report/role/login"),
	EVENT_GAME_EVENT("/report/game-event"),
	EVENT_CREATE_ROLE_PAGE("/report/role/create-page"),
	EVENT_CLICK_CREATE_ROLE("/report/role/click-create"),
	EVENT_CLICK_BEGIN_GAME("/report/role/click-begin"),
	EVENT_GET_GAME_URL("/game/url"),
	EVENT_LOGIN("/login"),
	EVENT_ACCOUNT_LOGIN("/login/account"),
	EVENT_CHECK_LOGIN("/login/check"),
	EVENT_MOB_LOGIN("/login/mobile"),
	EVENT_GET_UNAME_BY_EQUIP("/account/equip"),
	EVENT_GET_RANDOM_LOGIN("/account/random"),
	EVENT_GET_ACCOUNT_INFO("/account/info"),
	EVENT_CHANGE_NICK("/account/nick"),
	EVENT_PWD_REG("/register/account"),
	EVENT_GET_MOB_CODE("/register/mobile/code"),
	EVENT_NEW_MOB_REG("/register/mobile"),
	EVENT_FIND_PWD_GET_CODE("/password/find/code"),
	EVENT_CHECK_PWD_CODE("/password/find/check"),
	EVENT_FIND_PWD_RESET("/password/find/reset"),
	EVENT_FIND_MOBILE_GET_CODE("/password/mobile/code"),
	EVENT_FIND_PWD_BY_MOBILE("/password/mobile/reset"),
	EVENT_CHANGE_PWD("/password/change"),
	EVENT_BOUND_MOBILE_GET_CODE("/mobile/bind/code"),
	EVENT_BOUND_MOBILE("/mobile/bind"),
	EVENT_BIND_IDCARD("/idcard/bind"),
	/**
	 * The constant names do not always match their paths, as here and for EVENT_SEND_PHONE_MSG;
	 * the suffix, not the name, decides what the server receives.
	 */
	EVENT_GET_RESOURCE_ID("/account/anti-addiction"),
	EVENT_GET_FORUM_STATUS("/forum/status"),
	EVENT_GET_FORUM_URL("/forum/url"),
	EVENT_GET_GIFT_LIST("/gift/list"),
	EVENT_DO_GET_GIFT("/gift/get");

	/**
	 * Every suffix starts with a slash and has no trailing slash, so it is appended as it stands;
	 * changing one changes that request's address for every caller.
	 */
	public final String urlSuffix;

	NetWorkAction(String urlSuffix) {
		this.urlSuffix = urlSuffix;
	}
}
