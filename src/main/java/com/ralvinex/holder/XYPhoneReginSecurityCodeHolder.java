/*
 * Drives the SMS-code screen that either logs in an existing phone account or registers a new one
 * and logs it in, chosen by the state given to setRegMobile ("1" means login). Clicks request a
 * code, submit it, toggle the agreement checkbox, open the protocol page, or post VIEW_PHONE_REGIN
 * to go back. Network replies arrive in onSuccess, keyed by NetWorkAction, and each success ends
 * in AccountManager.saveLoginResult followed by reportLogin. After a login, the stored password
 * comes from AccountManager or, failing that, from the account file through getSdPhonePass and
 * uiHandler, which share mLoginResponse and mPhone.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.utils.AccountCallback;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * 
 * 手机号注册和登录短信验证码
 */
public class XYPhoneReginSecurityCodeHolder extends XYLayoutHolder implements
		OnClickListener {

	private LinearLayout mRegisterRule;
	TextView mTvGetCode;
	private EditText mEtCode;
	private TextView mTvLogin;
	/**
	 * Random password made on each register tap; kept so the EVENT_NEW_MOB_REG reply can save the
	 * same value.
	 */
	private String mPwd;
	/**
	 * Stays empty until setRegMobile supplies the number used in every request.
	 */
	String mPhone = "";
	private static final int UPDATE = 100;
	/**
	 * Only "1" selects login; null or any other value selects registration.
	 */
	private String mState;
	/**
	 * Starts true, so the agreement counts as accepted until the user unchecks it.
	 */
	private boolean check = true;
	private ImageView mCheckXieyi;
	/**
	 * Set only on a successful EVENT_MOB_LOGIN and read later by uiHandler.
	 */
	NetResponse mLoginResponse;

	public XYPhoneReginSecurityCodeHolder(Context context) {
		super(context);
	}

	@Override
	public void updataViewHolder(Message msg) {

	}

	@Override
	public void fillViewHolder(ViewGroup parent) {
		// The layout is inflated with a null root and then added with MATCH_PARENT params; initUI
		// must follow because it looks views up inside mMyView.
		this.mParentView = parent;
		mMyView = mInflater.inflate(ResourceUtils.getIdentifier(getContext(),
				"layout", "xy_holder_phone_regin_security_code"), null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, lp);
		initUI();
	}

	@Override
	protected void initUI() {
		mTvGetCode = (TextView) mMyView.findViewById(ResourceUtils
				.getIdentifier(getContext(), "id", "reg_mobile_code_tv"));
		mEtCode = (EditText) mMyView.findViewById(ResourceUtils.getIdentifier(
				getContext(), "id", "xy_reg_mobile_et"));
		mTvLogin = (TextView) mMyView.findViewById(ResourceUtils
				.getIdentifier(getContext(), "id", "reg_next_tv"));

		mTvLogin.setOnClickListener(this);
		mTvGetCode.setOnClickListener(this);
		mMyView.findViewById(
				ResourceUtils.getIdentifier(getContext(), "id", "iv_back"))
				.setOnClickListener(this);

		mCheckXieyi = (ImageView) mMyView.findViewById(ResourceUtils
				.getIdentifier(getContext(), "id",
						"onekeyregin_holder_check_xieyi_iv"));
		mCheckXieyi.setOnClickListener(this);
		mMyView.findViewById(
				ResourceUtils.getIdentifier(getContext(), "id",
						"onekeyregin_holder_xieyi_tv")).setOnClickListener(
				this);
		mRegisterRule = (LinearLayout) mMyView.findViewById(ResourceUtils
				.getIdentifier(getContext(), "id", "ll_register"));
	}

	@Override
	public void onClick(View v) {
		// View ids are resolved by resource name at runtime, so each branch compares against
		// ResourceUtils lookups rather than R constants.
		if (v.getId() == ResourceUtils.getIdentifier(getContext(), "id",
				"reg_mobile_code_tv")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.show(getContext(), "请先连接网络");
				return;
			}

			// In the login state this button sends no request.
			if (!TextUtils.equals(mState, "1")) {
				mUsrMgr.getMobileCode(this, mPhone);
			}

		} else if (v.getId() == ResourceUtils.getIdentifier(getContext(), "id",
				"reg_next_tv")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.show(getContext(), "请先连接网络");
				return;
			}

			String code = mEtCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(getContext(), "请输入手机验证码");
				return;
			}

			// The agreement is enforced only for registration, matching setRegMobile hiding the
			// rule row in the login state.
			if (!TextUtils.equals(mState, "1")) {
				if (!check) {
					ToastUtils.show(getContext(), "请勾选注册协议");
					return;
				}
			}

			if (!TextUtils.equals(mState, "1")) {
				// A fresh six-digit password replaces mPwd on every register tap, so the reply
				// saves the one sent last.
				mPwd = getRandomPwd();
				mUsrMgr.mobileRegister(this, mPhone, mPwd, code);
			} else {
				// The login state logs the phone's account in with the code; its reply is
				// EVENT_MOB_LOGIN.
				mUsrMgr.mobileLogin(getContext(), this, mPhone, code, "");
			}

		} else if (v.getId() == ResourceUtils.getIdentifier(getContext(), "id",
				"iv_back")) {
			EventBus.getDefault().post(
					Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN));
		} else if (v.getId() == ResourceUtils.getIdentifier(getContext(), "id",
				"onekeyregin_holder_check_xieyi_iv")) {
			if (check) {
				check = false;// 未勾选注册协议
				mCheckXieyi
						.setImageResource(ResourceUtils
								.getIdentifier(getContext(), "drawable",
										"mg_register_protocol_unchecked"));

			} else {
				check = true;// 已勾选注册协议
				mCheckXieyi.setImageResource(ResourceUtils.getIdentifier(
						getContext(), "drawable",
						"mg_register_protocol_checked"));
			}
		} else if (v.getId() == ResourceUtils.getIdentifier(getContext(), "id",
				"onekeyregin_holder_xieyi_tv")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.show(getContext(), "请先连接网络");
				return;
			}

			Intent intent = new Intent(getContext(), ProtocolActivity.class);
			getContext().startActivity(intent);
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse bean) {
		switch (action) {
		case EVENT_MOB_LOGIN:
			// A code of 0 marks success for all three actions; otherwise the server message is
			// shown.
			if (0 == bean.getCode()) {
				ToastUtils.showResult(getContext(), "登录成功");
				// Keep the response here because the file lookup in getSdPhonePass finishes later,
				// and uiHandler reads mLoginResponse when it does.
				mLoginResponse = bean;
				Map<String, AccountBean> accounts = AccountManager.getInstance().getAccounts();
				// The in-memory account's password is tried first; a missing account or an empty
				// password falls back to reading the saved account file.
				if (accounts != null && accounts.get(mPhone) != null) {
					String password = accounts.get(mPhone).getPassword(); 
					if (TextUtils.isEmpty(password)) {
						getSdPhonePass();
					}else {
						AccountManager.getInstance().saveLoginResult(bean,
									password, mPhone);
						AccountManager.getInstance().reportLogin(getContext());
					}
				}else {
					getSdPhonePass();
				}
			} else {
				ToastUtils.showResult(getContext(), bean.getMessage());
			}
			break;
		case EVENT_GET_MOB_CODE:
			if (0 == bean.getCode()) {
				showTimer();
			} else {
				ToastUtils.showResult(getContext(), bean.getMessage());
			}
			break;
		case EVENT_NEW_MOB_REG:
			if (0 == bean.getCode()) {
				ToastUtils.showResult(getContext(), "注册登录成功");
				AccountManager.getInstance().saveLoginResult(bean, mPwd, mPhone);
				AccountManager.getInstance().reportLogin(getContext());
			} else {
				ToastUtils.showResult(getContext(), bean.getMessage());
			}
			break;
		default:
			break;
		}
	}
	
	private void getSdPhonePass() {
		// The callback's list is passed to uiHandler as an UPDATE message, so saving and reporting
		// run on the handler's thread, the one that built this holder.
		AccountFileUtils.getAccounts(new AccountCallback() {
			
			@Override
			public void callback(List<AccountBean> list) {
				Message msg =new Message();
				msg.what = UPDATE;
				msg.obj = list;
				uiHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Bound to the looper of the thread constructing the holder, since no Looper is passed.
	 */
	public Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				try {
					List<AccountBean> list =(List<AccountBean>) msg.obj;
					String password = "";
					// The loop keeps the last entry whose account equals mPhone; with no match the
					// password stays "".
					for (int i = 0; i < list.size(); i++) {
						if (TextUtils.equals(mPhone, list.get(i).getAccount())) {
							password = list.get(i).getPassword();
						}
					}
					AccountManager.getInstance().saveLoginResult(mLoginResponse, password, mPhone); 
					AccountManager.getInstance().reportLogin(getContext());
				} catch (Exception e) {
					AccountManager.getInstance().saveLoginResult(mLoginResponse, "", mPhone); 
					AccountManager.getInstance().reportLogin(getContext());
				}
				break;

			default:
				break;
			}
			// Returning false lets Handler.handleMessage also see the message.
			return false;
		}
	});

	/**
	 * Builds six independent digits 0-9 as text, for example "048213", so leading zeros are kept.
	 */
	private String getRandomPwd() {
		StringBuffer buffer = new StringBuffer();
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			buffer.append(random.nextInt(10));
		}
		return buffer.toString();
	}

	/**
	 * Must run after fillViewHolder, because mTvLogin and mRegisterRule are assigned in initUI.
	 */
	public void setRegMobile(String mobile, String state) {
		mPhone = mobile;
		mState = state;
		if (TextUtils.equals(mState, "1")) {
			mTvLogin.setText("登录");
			mRegisterRule.setVisibility(View.GONE);
		} else {
			mTvLogin.setText("注册并登录");
			mRegisterRule.setVisibility(View.VISIBLE);
		}
	}

	// 定义60秒 的倒计时
	public void showTimer() {
		// The code button stays disabled for the countdown so no second request can be sent;
		// onFinish re-enables it.
		mTvGetCode.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				// The cast applies to the long difference before the integer division; the 100 ms
				// offset shows a tick at 60000 as 59 (59900/1000) and one at 1000 as "0s".
				int time = (int) (millisUntilFinished - 100) / 1000;
				StringBuffer buf = new StringBuffer();
				buf.append(time).append("s");
				mTvGetCode.setText(buf);
			}

			public void onFinish() {
				mTvGetCode.setText("重新获取");
				mTvGetCode.setEnabled(true);
			}
		}.start();
	}

}
