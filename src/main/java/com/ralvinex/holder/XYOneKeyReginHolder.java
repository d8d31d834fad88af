/*
 * Drives a one-key registration screen: it inflates a layout into a parent view, wires four
 * clickable views, and, when the network is up, asks AccountManager for account info with this
 * holder as the callback. An EVENT_GET_RANDOM_LOGIN reply fills the account field with the
 * returned username and the password field with a random number. The finish button checks the
 * input and calls registerAccount. An EVENT_PWD_REG reply stores uid, token and username in
 * preferences, saves the account through AccountManager and to file, and posts VIEW_REGIN_SUCCESS.
 * The check flag, toggled by the agreement image, gates registration.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.SdkTtClient;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class XYOneKeyReginHolder extends XYLayoutHolder implements
		View.OnClickListener {
	/**
	 * After initUI these two fields refer to the same view objects as mGameAccount and mGamePwd,
	 * so text set by the random-login reply is what registration reads.
	 */
	private EditText mEditAccount;
	private EditText mEditPwd;
	private Button mBtnFinishRegin;
	private TextView mTvBackLogin;
	private TextView mTvXieyi;
	private TextView mGameName;
	private TextView mGameAccount;
	private TextView mGamePwd;
	private ImageView mCheckXieyi;
  //判断是否选中协议
	private boolean check = true;

	public XYOneKeyReginHolder(Context context) {
		super(context);
	}


	/**创建游戏随机密码
	 */
	private String getRandomPwd() {
		// nextInt(1000000) yields 0 to 999999, turned into a decimal string without leading zeros,
		// so 42 becomes "42" and the password is one to six digits.
		Random random = new SecureRandom();
		return random.nextInt(1000000)+"";
	}
	@Override
	public void fillViewHolder(ViewGroup mParentView) {
		// The layout is inflated with a null root, so its size comes from the MATCH_PARENT params
		// given here; initUI must run after inflation because every lookup goes through mMyView.
		this.mParentView = mParentView;
		mMyView = mInflater.inflate(ResourceUtils.getResourceId(getContext(), "layout",
				"xy_holder_one_key_regin"), null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.mParentView.addView(mMyView, params);
		initUI();
	}

	@Override
	protected void initUI() {
		mGameName = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "game_name_tv"));
		mGameAccount = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "game_account_tv"));
		mGamePwd = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "game_pwd_tv"));
		// The offered account and password are shown in the fields that the finish button registers.
		mEditAccount = (EditText) mGameAccount;
		mEditPwd = (EditText) mGamePwd;
		mBtnFinishRegin = (Button) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_finish_regin_btn"));
		mTvBackLogin = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_return_login_tv"));
		mTvXieyi = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_xieyi_tv"));
		mCheckXieyi = (ImageView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_check_xieyi_iv"));
		mBtnFinishRegin.setOnClickListener(this);
		mTvBackLogin.setOnClickListener(this);
		mTvXieyi.setOnClickListener(this);
		mCheckXieyi.setOnClickListener(this);
		// Without a network only a toast is shown and the fields stay as the layout left them.
		if(!NetworkUtils.isNetworkAvailable(getContext())){
			ToastUtils.showToast(getContext(), "请先连接网络");
		}else{
			AccountManager.getInstance().refreshAccountInfo(this);
		}
	}

	@Override
	public void onClick(View view) {
		// Resource ids are looked up by name on every click and compared with the clicked view's
		// id.
		if (view.getId() == ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_return_login_tv")) {
			// 点击返回登入
			EventBus.getDefault().post(
					Event.CreateEvent(EventEnum.VIEW_LOGIN));
		} else if (view.getId() == ResourceUtils.getResourceId(getContext(), "id",
				"onekeyregin_holder_finish_regin_btn")) {

			// 注册账户
			String account = mEditAccount.getText().toString().trim();
			String password = mEditPwd.getText().toString();
			// Checks run in order, each stopping at its toast: any space in the password, then an
			// empty account or password, then the agreement flag, then the network; the account is
			// trimmed but the password is sent as typed.
			if (password.contains(" ") || password.contains("  ")) {
				ToastUtils.showMessage(getContext(), "密码不符合要求 请输入数字或字母");
				return;
			}
			if(account.equals("") || password.equals("")){
				ToastUtils.showMessage(getContext(), "账号或密码为空");
				return;
			}
			if (!check) {
				ToastUtils.showMessage(getContext(), "注册协议未选中");
				return;
			}
			
			if(!NetworkUtils.isNetworkAvailable(getContext())){
				ToastUtils.showToast(getContext(), "请先连接网络");
			}else{
			AccountManager.getInstance().registerAccount(this, account,
					password);
			}
			
		} else if (view.getId() == ResourceUtils.getResourceId(getContext(), "id",
				"onekeyregin_holder_xieyi_tv")) {
			// 注册协议
			if(!NetworkUtils.isNetworkAvailable(getContext())){
				ToastUtils.showToast(getContext(), "请先连接网络");
			}else{
				Intent intent = new Intent(getContext(), ProtocolActivity.class);
				getContext().startActivity(intent);
			}
			
		} else if (view.getId() == ResourceUtils.getResourceId(getContext(), "id",
				"onekeyregin_holder_check_xieyi_iv")) {
			// 选中协议
			if (check) {
				// The flag and the image change together so the picture always shows whether
				// registration is allowed.
				check = false;
				mCheckXieyi.setImageResource(ResourceUtils.getResourceId(getContext(),
						"drawable", "protocol_unchecked"));
			} else {
				check = true;
				mCheckXieyi.setImageResource(ResourceUtils.getResourceId(getContext(),
						"drawable", "protocol_checked"));
			}

		}

	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse netResponse) {
		// Actions other than these two are ignored.
		switch (action) {
		/** 注册 **/
		case EVENT_PWD_REG:
			// The password is read again from the field when the reply arrives, trimmed, and must
			// be non-empty for the reply to count as a success.
			String passwd = mEditPwd.getText().toString().trim();
			if (netResponse.getCode() == 0 && !StringUtils.isEmpty(passwd)) {
				try {
					JSONObject jo = new JSONObject(netResponse.getData().toString());
					String uid = jo.get("uid").toString();
					// A uid that comes back as a decimal, such as 12345.0, is cut at the dot to
					// "12345" before it is stored.
					if (uid.contains(".")) {
						uid = uid.substring(0, uid.indexOf("."));
					}
					SdkTtClient.setUserUniqueId(uid);
					String token = jo.getString("token");
					String username = jo.getString("username");
					PreferenceUtils.setUid(BaseAnchorImpl.sAppContext, uid);
					PreferenceUtils.setToken(BaseAnchorImpl.sAppContext, token);
					PreferenceUtils.setUserName(BaseAnchorImpl.sAppContext, username);
					// A null idcard is skipped, and a non-numeric one reads as 0 (not verified).
					if (!jo.isNull("idcard")) {
						PreferenceUtils.setIdCard(BaseAnchorImpl.sAppContext,
								jo.optInt("idcard"));
					}
					// The second argument is left empty; the password is the trimmed field text.
					AccountBean accountBean = new AccountBean(uid, "",
							passwd, token, username);
					AccountManager.getInstance().saveRegisteredAccount(accountBean);
					AccountFileUtils.saveAccountToFile(accountBean);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without uid, token or username saved nothing, so no success is shown.
					ToastUtils.showMessage(getContext(), "注册失败");
					break;
				}
				ToastUtils.showMessage(getContext(), "注册成功");
				Event event = Event.CreateEvent(EventEnum.VIEW_REGIN_SUCCESS);
				// The Editable objects of the fields are put in the event, not String copies.
				event.params.put(Event.KEY_ACCOUNT, mEditAccount.getText());
				event.params.put(Event.KEY_PWD, mEditPwd.getText());
				EventBus.getDefault()
						.post(event);
			} else {
				// This also runs when the code is 0 but the password field is empty, showing the
				// server's message.
				ToastUtils.showMessage(getContext(), netResponse.getMessage());
			}

			break;
		case EVENT_GET_RANDOM_LOGIN:
			if (netResponse.getCode() == 0) {
				JSONObject jo;
				// If the data cannot be parsed, the account field is set to an empty string while
				// a random password is still filled in.
				String username = "";
				try {
					jo = new JSONObject(netResponse.getData().toString());
					username = jo.getString("username");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mGameAccount.setText(username);
				mGamePwd.setText(getRandomPwd());
			}else{
				ToastUtils.showMessage(getContext(), netResponse.getMessage());
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void updataViewHolder(Message msg) {

	}

}
