/*
 * Handles the account-info response that finishes a login. It stores the returned phone and builds
 * a LoginResult from that phone and the saved uid. It then hands the result to the global login
 * callback, marks login as done, shows the float window and closes the login screen. The static
 * AccountManager.skipNextAccountInfo flag can suppress all of this for a single response.
 */
package com.ralvinex.account;

import android.app.Activity;
import android.content.Context;

import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.StringUtils;
import com.xy.xypay.bean.LoginResult;
import com.xy.xypay.utils.XYPaySDK;

/**
 * 用户信息回调
 *
 */
final class AccountInfoCallback implements NetCallback<NetResponse> {
	final AccountManager manager;
	private final Context context;
	
	AccountInfoCallback(AccountManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public final void onSuccess(NetWorkAction action, NetResponse response) {
		// context must be an Activity, since it is finished after login. When skipNextAccountInfo is set,
		// this response is skipped entirely.
		if(!AccountManager.skipNextAccountInfo) {
			// JsonUtils.getString returns "" when the phone key is missing or the data does not
			// parse, so bindPhone is false in those cases.
			String data = response.getData().toString();
			String phone = JsonUtils.getString(data, "phone");
			PreferenceUtils.setPhone(context, phone);
			boolean bindPhone = !StringUtils.isEmpty(phone);
			LoginResult loginResult = new LoginResult();
			// The code and uid are taken from fixed values and preferences, not from this
			// response.
			loginResult.setCode(1001);
			loginResult.setMessage("登录成功");
			loginResult.setOpenUid(PreferenceUtils.getUid(context));
			loginResult.setBindPhone(bindPhone);
			// 登录回调
			BaseAnchorImpl.loginCallback.onLogin(loginResult);
			BaseAnchorImpl.sIsLoginSuccess = true;
			// 设置初始化为不显示
			PreferenceUtils.setFloatWindowShowing(context, false);
			// 登录成功显示悬浮窗
			XYPaySDK.showFloatWindow(context);
			// 关闭登录窗口
			((Activity) context).finish();
		}
		// The flag is cleared after every response, whether or not it was skipped, so setting it
		// suppresses only the next one.
		AccountManager.skipNextAccountInfo = false;
	}
}
