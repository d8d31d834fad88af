/*
 * Shows the account-and-password registration screen inside a parent view and sends a registration
 * request through AccountManager once the input checks pass. fillViewHolder inflates the layout by
 * resource name and then calls initUI, which looks up the child views and attaches this holder as
 * their click listener. onClick works out which view was tapped by resolving each id by name and
 * comparing them in turn. Navigation to login or phone registration is done by posting EventBus
 * events. Network results come back in onSuccess, which reads the account and password that were
 * captured when register was tapped.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.SdkTtClient;

import org.json.JSONException;
import org.json.JSONObject;

public class XYMgReginHolder extends XYLayoutHolder implements View.OnClickListener {

	private ImageView mCheckXieyi,mImageEye;
	private EditText mAccount,mPwd;
	/**
	 * Starts true, so the agreement is ticked at first and registration is blocked only after the
	 * user unticks it.
	 */
	private boolean check = true;
	
	//是否显示密码
	private boolean isVisible = false;
	
	/**
	 * account and pwd are set on each register tap and read back in onSuccess when that response
	 * arrives, so a later tap overwrites them.
	 */
	private String account;
	private String pwd;

	private String from = "" ;
	
	public XYMgReginHolder(Context context) {
		super(context);
	}

	@Override
	public void updataViewHolder(Message msg) {
		
	}

	@Override
	public void fillViewHolder(ViewGroup parentView) {
		this.mParentView = parentView;
		// Inflating with a null root drops the layout's own root params; the MATCH_PARENT params
		// passed to addView make it fill the parent instead.
		mMyView = mInflater.inflate(ResourceUtils.getResourceId(getContext(),
				"layout", "xy_mg_account_register"), null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.mParentView.addView(mMyView, layoutParams);
		// initUI must run after mMyView is set, because every lookup it makes goes through
		// mMyView.
		initUI();
	}

	@Override
	protected void initUI() {
		
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "back")).setOnClickListener(this);
		mImageEye = (ImageView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_holder_quick_login_pwd_see"));
		mAccount = (EditText) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_holder_login_mg_account"));
		mPwd = (EditText) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_holder_mg_pwd"));
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_holder_login")).setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_holder_login_account_mobile_login")).setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_holder_login_account_mg_login")).setOnClickListener(this);
		mCheckXieyi = (ImageView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_check_xieyi_iv"));
		mCheckXieyi.setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_xieyi_tv")).setOnClickListener(this);
		mImageEye.setOnClickListener(this);
		
		// When there is no network at setup, only a toast is shown and this holder is not set as
		// the AccountManager callback here.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			ToastUtils.showToast(getContext(), "请先连接网络");
		}else {
			// 设置接收回调广播的控件
			AccountManager.getInstance().setCallback(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on every click and checked in order; both back and the mg-login
		// entry post VIEW_LOGIN.
		if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "back")) {//返回
			
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
			
		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "xy_holder_login")) {//注册按钮
			
			// The checks run in the order network, account, password, agreement, and the first one
			// that fails shows its toast and stops. For example, an empty account with the box
			// unticked shows only "请输入账号".
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showToast(getContext(), "请先连接网络");
				return;
			}
			
			// Trimming means a password made only of spaces counts as empty and is rejected.
			account = mAccount.getText().toString().trim();
			pwd = mPwd.getText().toString().trim();

			if (TextUtils.isEmpty(account)) {
				ToastUtils.showToast(getContext(), "请输入账号");
				return;
			}
			
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showToast(getContext(), "请输入密码");
				return;
			}
			
			if (!check) {
				ToastUtils.showToast(getContext(), "请勾选注册协议");
				return;
			}
			
			AccountManager.getInstance().registerAccount(this, account, pwd);
			
		} else if (v.getId() == ResourceUtils.getResourceId(getContext(),
				"id", "onekeyregin_holder_check_xieyi_iv")) {//选中按钮
			
			// The ticked state is kept in the check field, not read from the view; the drawable is
			// only swapped to match it.
			if (check) {
				check = false;
				mCheckXieyi.setImageResource(ResourceUtils.getResourceId(
						getContext(), "drawable",
						"mg_register_protocol_unchecked"));
			} else {
				check = true;
				mCheckXieyi.setImageResource(ResourceUtils.getResourceId(
						getContext(), "drawable", "mg_register_protocol_checked"));
			}
			
		} else if (v.getId() == ResourceUtils.getResourceId(getContext(),
				"id", "onekeyregin_holder_xieyi_tv")) {//点击协议
			
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showToast(getContext(), "请先连接网络");
				return;
			}
			
			Intent intent = new Intent(getContext(), ProtocolActivity.class);
			getContext().startActivity(intent);
			
		}else if(v.getId() == ResourceUtils.getResourceId(getContext(),
				"id", "xy_holder_quick_login_pwd_see")){//眼睛
			
			// Hidden mode uses the password variation, which masks the typed characters.
			if (isVisible) {
				isVisible = false;
				mImageEye.setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "mg_login_eye"));
				mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				isVisible = true;
				mImageEye.setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "mg_login_eye_open"));
				// Visible mode keeps the text class with the visible-password variation, which
				// leaves the typed text readable.
				mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		}else if(v.getId() == ResourceUtils.getResourceId(getContext(),
				"id", "xy_holder_login_account_mobile_login")){//手机注册
			
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN));
			
		}else if(v.getId() == ResourceUtils.getResourceId(getContext(),
				"id", "xy_holder_login_account_mg_login")){//返回登录
			
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse response) {
		switch (action) {
		case EVENT_PWD_REG:	
			
			// Success needs code 0 and a non-empty stored pwd, which is only set by a register tap
			// in this holder.
			if (response.getCode() == 0 && !StringUtils.isEmpty(pwd)) {
				
				// The result is saved with the stored password and account before the login is
				// reported.
				SdkTtClient.setRegister("account");
				AccountManager.getInstance().saveLoginResult(response,pwd,account);
				AccountManager.getInstance().reportLogin(getContext());
				
			} else {
				ToastUtils.showErrorToast(getContext(), response.getMsg());
			}
			break;
		case EVENT_GET_RANDOM_LOGIN:
			
			if (response.getCode() == 0) {
				JSONObject rs;
				try {
					// The data's string form is parsed and its "username" value is read; if the
					// text is not valid JSON or the key is missing, a JSONException is thrown and
					// the field is cleared.
					rs = new JSONObject(response.getData().toString());
					// This local shadows the account field, so only the EditText changes.
					String account = rs.getString("username");
					mAccount.setText(account);
				} catch (JSONException e) {
					e.printStackTrace();
					mAccount.setText("");
				}
			} else {
				ToastUtils.showErrorToast(getContext(), response.getMsg());
			}
			
			break;
		// Any other action is ignored.
		default:
			break;
		}
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
}
