/*
 * Builds the quick one-key registration screen. It inflates a layout into the given parent and
 * shows a generated account name, either stored or freshly fetched, beside a six-digit password
 * made on the device. Taps either post navigation events on the EventBus or start a one-key
 * register request. Both the account fetch and the register request answer through onSuccess,
 * which fills the fields or saves the login. fillViewHolder must run first because initUI and
 * onClick use mMyView, and randomPwd is captured in onClick and then read again in onSuccess.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷登陆
 */
public class XYSelectLoginTypeHolder extends XYLayoutHolder implements
		View.OnClickListener {

	private LinearLayout mQuickLayout, mMobileLayout, mMgLayout;
	private TextView mRandomAccount, mRandomPwd;
	/**
	 * Captured from the text views when one-key login is tapped; randomPwd is later handed to
	 * saveLoginResult.
	 */
	private String randomAccount, randomPwd;
	private ImageView mImageEye;
	/**
	 * True while the password shows as plain text; starts false and flips on each tap of the eye
	 * icon.
	 */
	private boolean isVisible = false;

	private boolean hasQuickLogin;

	public XYSelectLoginTypeHolder(Context context) {
		super(context);
	}

	/**
	 * Millisecond timestamp read and written only by the quick_login_ll branch; starting at 0 puts
	 * the first tap outside its 5000 ms window.
	 */
	private long lastClicked;

	@Override
	public void fillViewHolder(ViewGroup parentView) {
		mParentView = parentView;
		// Inflated with a null root, so the MATCH_PARENT params are supplied on addView instead.
		mMyView = mInflater.inflate(ResourceUtils.getResId(getContext(),
				"layout", "xy_holder_login_quick"), null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, params);
		// initUI finds its views inside mMyView, so it must follow the inflate.
		initUI();

	}

	@Override
	protected void initUI() {
		mRandomAccount = (TextView) mMyView.findViewById(ResourceUtils
				.getResId(getContext(), "id",
						"xy_holder_login_quick_account"));
		mRandomPwd = (TextView) mMyView.findViewById(ResourceUtils.getResId(
				getContext(), "id", "xy_holder_quick_pwd"));

		mMyView.findViewById(
				ResourceUtils.getResId(getContext(), "id",
						"xy_holder_quick_onekey_login")).setOnClickListener(
				this);

		mImageEye = (ImageView) mMyView
				.findViewById(ResourceUtils.getResId(getContext(), "id",
						"xy_holder_quick_login_pwd_see"));
		mImageEye.setOnClickListener(this);

		mMyView.findViewById(
				ResourceUtils.getResId(getContext(), "id",
						"xy_holder_quick_register")).setOnClickListener(this);

		mMyView.findViewById(
				ResourceUtils.getResId(getContext(), "id",
						"xy_holder_login_quick_mg_login"))
				.setOnClickListener(this);
		mMyView.findViewById(
				ResourceUtils.getResId(getContext(), "id",
						"xy_holder_login_quick_mobile_login"))
				.setOnClickListener(this);

		// Runs every time initUI runs.
		AccountManager.getInstance().reportUpgrade();

		// With no saved account, refreshAccountInfo is asked to reply to this holder, and
		// onSuccess EVENT_GET_RANDOM_LOGIN later saves and shows the name. A saved name is reused,
		// but the password is always regenerated and never stored.
		if (TextUtils.isEmpty(PreferenceUtils.getRandomAccount(getContext()))) {
			AccountManager.getInstance().refreshAccountInfo(this);
		} else {
			mRandomAccount.setText(PreferenceUtils.getRandomAccount(getContext()));
			mRandomPwd.setText(getRandomPwd());
		}
	}

	/**
	 * Concatenates six SecureRandom digits 0–9; draws 0,4,7,1,9,2 give "047192", and leading zeros
	 * survive because the result is a string.
	 */
	private String getRandomPwd() {
		String pwd = "";
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			pwd += random.nextInt(10);
		}

		return pwd;
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on every click and tested in order, so only the first matching
		// branch runs.
		int i = v.getId();
		if (i == ResourceUtils
				.getResId(getContext(), "id", "quick_login_ll")) {// 一键注册登录
			// Example: lastClicked 10000 and now 12000 gives 2000 < 5000, so only the timestamp
			// moves to 12000. Outside the window, a missing network shows a toast; nothing further
			// happens in either case.
			if (System.currentTimeMillis() - lastClicked < 5000) {
				lastClicked = System.currentTimeMillis();
			} else {
				if (!NetworkUtils.isNetworkAvailable(getContext())) {
					ToastUtils.show(getContext(), "请先连接网络");
					return;
				}
			}
		} else if (i == ResourceUtils.getResId(getContext(), "id",
				"mobile_login_ll")) {// 手机号注册
			Event event = Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN);
			EventBus.getDefault().post(event);
		} else if (i == ResourceUtils
				.getResId(getContext(), "id", "mg_login_ll")) {// mg帐号登录
			Event event = Event.CreateEvent(EventEnum.EVENT_MG_LOGIN);
			EventBus.getDefault().post(event);
		} else if (i == ResourceUtils.getResId(getContext(), "id", "iv_back")) {
			Event event = Event.CreateEvent(EventEnum.VIEW_LOGIN);
			EventBus.getDefault().post(event);
		}
		// 一键登录
		else if (i == ResourceUtils.getResId(getContext(), "id",
				"xy_holder_quick_onekey_login")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.show(getContext(), "请先连接网络");
				return;
			}
			// The password is trimmed but the account name is not.
			randomPwd = mRandomPwd.getText().toString().trim();
			randomAccount = mRandomAccount.getText().toString();
			// The reply arrives in onSuccess as EVENT_PWD_REG, where randomPwd is reused.
			if (!TextUtils.isEmpty(randomPwd)) {
				AccountManager.getInstance().oneKeyRegister(this,
						randomAccount, randomPwd);
			} else {
				ToastUtils.show(getContext(), "请输入密码");
			}

		} else if (i == ResourceUtils.getResId(getContext(), "id",
				"xy_holder_quick_login_pwd_see")) {
			// Toggles between password and visible-password input types and swaps the eye drawable
			// to match.
			if (isVisible) {
				// 设置文本不可见
				mRandomPwd
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// 设置按钮背景
				mImageEye.setBackgroundResource(ResourceUtils.getResId(
						getContext(), "drawable", "mg_login_eye"));
				isVisible = false;
			} else {
				// 设置文本可见
				mRandomPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// 设置按钮背景
				mImageEye.setBackgroundResource(ResourceUtils.getResId(
						getContext(), "drawable", "mg_login_eye_open"));
				isVisible = true;
			}
		} else if (i == ResourceUtils.getResId(getContext(), "id",
				"xy_holder_quick_register")) {

			Event event = Event.CreateEvent(EventEnum.EVENT_MG_REGISTER);
			EventBus.getDefault().post(event);

		} else if (i == ResourceUtils.getResId(getContext(), "id",
				"xy_holder_login_quick_mobile_login")) {

			Event event = Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN);
			EventBus.getDefault().post(event);

		} else if (i == ResourceUtils.getResId(getContext(), "id",
				"xy_holder_login_quick_mg_login")) {

			// Posts VIEW_LOGIN, the same event as the iv_back branch.
			Event event = Event.CreateEvent(EventEnum.VIEW_LOGIN);
			EventBus.getDefault().post(event);

		}
	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse response) {
		// A code of 0 counts as success for both actions; any other code shows the server message.
		switch (action) {
		case EVENT_GET_RANDOM_LOGIN:
			if (response.getCode() == 0) {
				String accountName = "";
				// If parsing fails, accountName stays empty and is still saved and shown, so the
				// next initUI fetches a new account.
				try {
					accountName = new JSONObject(response.getData()
							.toString()).getString("username");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PreferenceUtils.setRandomAccount(getContext(), accountName);
				mRandomAccount.setText(accountName);
				mRandomPwd.setText(getRandomPwd());
			} else {
				ToastUtils.showMessage(getContext(), response.getMessage());
			}
			break;
		case EVENT_PWD_REG:
			if (response.getCode() == 0) {
				// The username comes from the response, while the password is the one captured at
				// click time.
				String username = JsonUtils.getString(response
						.getData().toString(), "username");
				AccountManager.getInstance().saveLoginResult(response,
						randomPwd, username);
				// Reported only after the login result is saved.
				AccountManager.getInstance().reportLogin(getContext());
			} else {
				ToastUtils.showMessage(getContext(), response.getMessage());

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Messages are ignored by this holder.
	 */
	@Override
	public void updataViewHolder(Message msg) {
	}

}
