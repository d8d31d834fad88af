/*
 * Applies the SDK switches that the server returns when ret is 0. It stores each one in
 * preferences and tells AccountManager when encryption is turned off. It also starts the Toutiao
 * client when all of its settings are present. Any other ret leaves everything stored as before.
 */
package com.ralvinex.account;

import android.content.Context;

import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.utils.SdkTtClient;

import org.json.JSONException;
import org.json.JSONObject;

final class EncryptCallback implements NetCallback<NetResponse> {
	
	final AccountManager manager;
	private final Context context;
	
	EncryptCallback(AccountManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public final void onSuccess(NetWorkAction action, NetResponse response) {
		int ret = response.getRet();
		try {
			if(ret == 0) {
				JSONObject jsonObject = new JSONObject(response.getData().toString());			
				// "encrypt" and "float" are required: if either key is missing, get throws
				// JSONException and the catch skips every setting below.
				int type = Integer.valueOf(jsonObject.get("encrypt").toString());
				int open = Integer.valueOf(jsonObject.get("float").toString());
				PreferenceUtils.setFloatOpen(context, open);
				
				// 0 turns encryption on, 1 turns it off and notifies the manager, and 2 does the
				// same as 1 and then requests encryption usage. Any other value leaves the stored
				// setting unchanged.
				switch(type) {
					case 0:
						PreferenceUtils.setEncry(context, true);
						break;
					case 1:
						PreferenceUtils.setEncry(context, false);
						manager.onEncryptDisabled();
						break;
					case 2:
						PreferenceUtils.setEncry(context, false);
						manager.onEncryptDisabled();
						manager.requestEncryptionUsage(context);	
						break;
					default:
						break;
				}
				// 红点判断
				if(!jsonObject.isNull("red_dot")) {
					PreferenceUtils.setRedPointOpen(context, jsonObject.getInt("red_dot"));
				}
				
				// 实名制
				if(!jsonObject.isNull("is_all")) {
					PreferenceUtils.setRealNameScope(context, jsonObject.getInt("is_all"));
				}
				if(!jsonObject.isNull("one_key")) {
					PreferenceUtils.setQuickLoginOpen(context, jsonObject.getInt("one_key"));
				}
				if(!jsonObject.isNull("auth_pay")) {
					PreferenceUtils.setRealNamePayOpen(context, jsonObject.getInt("auth_pay"));
				}
				if(!jsonObject.isNull("auth_login")) {
					PreferenceUtils.setRealNameLoginOpen(context, jsonObject.getInt("auth_login"));
				}
				if(!jsonObject.isNull("auth_one_key")) {
					PreferenceUtils.setRealNameQuickLoginOpen(context, jsonObject.getInt("auth_one_key"));
				}
				
				// 论坛，游戏中心，福利，重力感应开关
				if(!jsonObject.isNull("forum")) {
					PreferenceUtils.setForum(context, jsonObject.getInt("forum"));
				}
				if(!jsonObject.isNull("game_center")) {
					PreferenceUtils.setGame(context, jsonObject.getInt("game_center"));
				}
				if(!jsonObject.isNull("welfare")) {
					PreferenceUtils.setWelfare(context, jsonObject.getInt("welfare"));
				}
				if(!jsonObject.isNull("gravity")) {
					PreferenceUtils.setGravity(context, jsonObject.getInt("gravity"));
				}
				
				// 头条初始化
				if(jsonObject.has("toutiao_appid") && jsonObject.has("toutiao_app_name") && jsonObject.has("toutiao_channel") ) {
					String toutiao_appid = jsonObject.getString("toutiao_appid");
					String toutiao_app_name = jsonObject.getString("toutiao_app_name");
					String toutiao_channel = jsonObject.getString("toutiao_channel");				
					SdkTtClient.init(context, toutiao_appid, toutiao_app_name, toutiao_channel);
				}
				//应用分发
				if(!jsonObject.isNull("download_app")) {
					PreferenceUtils.setDownloadApp(context, jsonObject.getString("download_app"));
				}
				if(!jsonObject.isNull("app_url")) {
					PreferenceUtils.setDownloadUrl(context, jsonObject.getString("app_url"));
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
}
