/*
 * Runs the change-password screen, which has two tabs: one changes the password with the old
 * password, the other resets it with a code sent by SMS. When no phone number comes in the intent,
 * the phone tab shows a panel that leads to BindPhoneActivity instead. onCreate must find all
 * views before it registers this activity as their click listener. Tab clicks set the mode field,
 * and the confirm button reads it to pick which request AccountManager sends, with this activity
 * as the callback. onSuccess sorts replies by action, saves the returned token and account
 * entries, and closes the screen on success.
 */
package com.ralvinex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * 修改密码的Activity
 */
public class ModifyPwdActivity extends BaseFragmentActivity implements
		View.OnClickListener, NetCallback {

	private ImageView backButton;// 返回按钮
	/**
	 * These eye icons toggle visibility, one for the new-password field on the password tab and
	 * one for the phone tab.
	 */
	private ImageView pwdEyeButton;
	private ImageView phoneEyeButton;
	private TextView goGameView; // 继续游戏按钮

	private TextView pwdTab; // 密码修改按钮
	private TextView phoneTab; // 手机验证按钮

	private TextView accountText; // 密码修改中的账号
	private TextView phoneAccountText; // 手机验证中的账号
	private TextView nobindAccountText; // 未绑定手机号的账号

	private TextView phoneText; // 手机验证中的手机号
	/**
	 * Disabled when a code is sent successfully, while a countdown runs.
	 */
	TextView getCodeButton;
	private TextView okButton; // 确定修改密码按钮

	private EditText oldPwdInput;
	private EditText newPwdInput;

	private EditText phoneCodeInput;
	private EditText phoneNewPwdInput;

	private View pwdPanel; // 密码修改界面
	private View phonePanel; // 手机验证界面
	private View nobindPanel; // 未绑定手机号界面

	/**
	 * Stays null until a verification code is sent successfully, which is why onDestroy checks it
	 * before cancelling.
	 */
	CountDownTimer countDownTimer;

	/**
	 * Only the tab clicks change this value. Starting at 1 means the confirm button submits the
	 * old-password form until the phone tab is clicked.
	 */
	private int mode = 1; // 1表示密码修改 2表示手机验证 3表示未绑定手机号

	/**
	 * Taken from the "phone" intent extra. When it is null or empty, the phone tab opens the
	 * no-bind panel (mode 3) instead of the code form.
	 */
	private String phone;
	private String accountName;

	/**
	 * Each flag tracks one eye toggle; every click flips the flag, the input type and the icon
	 * together.
	 */
	private boolean pwdVisible = false; // 密码是否可见
	private boolean phoneVisible = false;

	/**
	 * Reads the last login record and returns its second "&#&"-separated field, but only when
	 * there are at least three fields. For example "a&#&b&#&c" gives "b", while "a&#&b" gives "".
	 * An empty record or any exception also gives "".
	 */
	private String getLastLoginPassword() {
		String password = "";
		try {
			String lastUserLogin = PreferenceUtils
					.getLastUserLogin(ModifyPwdActivity.this);
			if (!TextUtils.isEmpty(lastUserLogin)) {
				// split treats its argument as a regex, but "&#&" has no metacharacters, so it
				// matches literally.
				String[] userInfos = lastUserLogin.split("&#&");
				if (userInfos != null && userInfos.length > 2) {
					password = userInfos[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return password;
	}

	@Override
	public void onClick(View v) {
		// Each resource id is looked up by name on every click, and the branches are checked in
		// order; the first one that matches handles the click.
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(this, "id", "iv_back")) {
			// 点击了返回按钮
			finish();
		} else if (id == ResourceUtils.getResourceId(this, "id", "go_game")) {
			// 点击了继续游戏
			UserCenterActivity.instance.finish();
			finish();
		} else if (id == ResourceUtils.getResourceId(this, "id",
				"xy_activity_modify_pwd_by_pwd")) {
			// 修改密码选项卡被点击
			pwdPanel.setVisibility(View.VISIBLE);
			phonePanel.setVisibility(View.GONE);
			nobindPanel.setVisibility(View.GONE);
			pwdTab.setBackgroundResource(ResourceUtils.getResourceId(this,
					"drawable", "float_usercenter_left_choose"));
			phoneTab.setBackgroundResource(ResourceUtils.getResourceId(this,
					"drawable", "float_usercenter_right"));
			pwdTab.setTextColor(getResources().getColor(
					ResourceUtils.getResourceId(this, "color", "white")));
			phoneTab.setTextColor(getResources().getColor(
					ResourceUtils.getResourceId(this, "color", "text_4c")));
			mode = 1;
			// 确定修改密码按钮的变更
			okButton.setText("确定");
		} else if (id == ResourceUtils.getResourceId(this, "id",
				"xy_activity_modify_pwd_by_phone")) {
			// 手机验证选项卡被点击
			if (TextUtils.isEmpty(phone)) {
				pwdPanel.setVisibility(View.GONE);
				phonePanel.setVisibility(View.GONE);
				nobindPanel.setVisibility(View.VISIBLE);
				mode = 3;
				okButton.setText("前往绑定手机");
			} else {
				pwdPanel.setVisibility(View.GONE);
				phonePanel.setVisibility(View.VISIBLE);
				nobindPanel.setVisibility(View.GONE);
				mode = 2;
				okButton.setText("确定");
			}
			pwdTab.setBackgroundResource(ResourceUtils.getResourceId(this,
					"drawable", "float_usercenter_left"));
			phoneTab.setBackgroundResource(ResourceUtils.getResourceId(this,
					"drawable", "float_usercenter_right_choose"));
			pwdTab.setTextColor(getResources().getColor(
					ResourceUtils.getResourceId(this, "color", "text_4c")));
			phoneTab.setTextColor(getResources().getColor(
					ResourceUtils.getResourceId(this, "color", "white")));

		} else if (id == ResourceUtils.getResourceId(this, "id",
				"xy_activity_modify_pwd_new_pwd_see")) {
			if (pwdVisible) {
				// Only the variation switches between password and visible password; the text
				// class stays, so the field keeps its content.
				newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				pwdEyeButton.setBackgroundResource(ResourceUtils.getResourceId(
						this, "drawable", "mg_float_eye_close"));
				pwdVisible = false;
			} else {
				newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pwdEyeButton.setBackgroundResource(ResourceUtils.getResourceId(
						this, "drawable", "mg_float_eye_open"));
				pwdVisible = true;
			}
		} else if (id == ResourceUtils.getResourceId(this, "id",
				"xy_activity_modify_pwd_usephone_new_pwd_see")) {
			if (phoneVisible) {
				phoneNewPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				phoneEyeButton.setBackgroundResource(ResourceUtils
						.getResourceId(this, "drawable", "mg_float_eye_close"));
				phoneVisible = false;
			} else {
				phoneNewPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				phoneEyeButton.setBackgroundResource(ResourceUtils
						.getResourceId(this, "drawable", "mg_float_eye_open"));
				phoneVisible = true;
			}
		} else if (id == ResourceUtils.getResourceId(this, "id",
				"xy_activity_modify_pwd_usephone_getcode")) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.show(this, "请先连接网络");
			} else {
				// Sends the code request for the phone number from the intent. The reply comes
				// back to onSuccess as EVENT_FIND_MOBILE_GET_CODE.
				AccountManager.getInstance().requestFindPasswordCode(this, phone);
			}
		} else if (id == ResourceUtils.getResourceId(this, "id",
				"xy_activity_modify_pwd_ok")) {
			// Checks the network first, then checks that both fields are non-empty after trimming.
			// The trimmed new password is passed as both of the last two arguments.
			if (mode == 1) {
				if (!NetworkUtils.isNetworkAvailable(this)) {
					ToastUtils.show(this, "请先连接网络");
				} else if (TextUtils.isEmpty(oldPwdInput.getText().toString()
						.trim())
						|| TextUtils.isEmpty(newPwdInput.getText().toString()
								.trim())) {
					ToastUtils.show(this, "密码都不能为空");
				} else {
					String oldPwd = oldPwdInput.getText().toString().trim();
					String newPwd = newPwdInput.getText().toString().trim();
					AccountManager.getInstance().changePassword(this, oldPwd, newPwd, newPwd);
				}
			} else if (mode == 2) {
				// Needs the code the user typed and a new password. The reply arrives as
				// EVENT_FIND_PWD_BY_MOBILE.
				if (!NetworkUtils.isNetworkAvailable(this)) {
					ToastUtils.show(this, "请先连接网络");
				} else if (TextUtils.isEmpty(phoneCodeInput.getText()
						.toString().trim())
						|| TextUtils.isEmpty(phoneNewPwdInput.getText()
								.toString().trim())) {
					ToastUtils.show(this, "验证码或密码不能为空");
				} else {
					String code = phoneCodeInput.getText().toString().trim();
					String newPwd = phoneNewPwdInput.getText().toString().trim();
					AccountManager.getInstance().resetPasswordByMobile(this, phone, code, newPwd);
				}
			} else if (mode == 3) {
				// Mode 3 is set only when phone is empty, so the extra passed on is empty too.
				// This screen closes once the bind screen starts.
				Intent intent = new Intent(ModifyPwdActivity.this,
						BindPhoneActivity.class);
				intent.putExtra("phone", phone);
				startActivity(intent);  
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(this, "layout",
				"xy_activity_modify_pwd"));
		backButton = (ImageView) findViewById(ResourceUtils.getResourceId(this,
				"id", "iv_back"));
		pwdEyeButton = (ImageView) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_new_pwd_see"));
		phoneEyeButton = (ImageView) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_usephone_new_pwd_see"));
		// 继续游戏
		goGameView = (TextView) findViewById(ResourceUtils.getResourceId(this,
				"id", "go_game"));

		pwdTab = (TextView) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_by_pwd"));
		phoneTab = (TextView) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_by_phone"));

		accountText = (TextView) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_account"));
		phoneAccountText = (TextView) findViewById(ResourceUtils
				.getResourceId(this, "id",
						"xy_activity_modify_pwd_usephone_account"));
		nobindAccountText = (TextView) findViewById(ResourceUtils
				.getResourceId(this, "id",
						"xy_activity_modify_pwd_usephone_nobind_account"));

		phoneText = (TextView) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_usephone_phone"));
		getCodeButton = (TextView) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_usephone_getcode"));
		okButton = (TextView) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_ok"));

		oldPwdInput = (EditText) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_old_pwd"));
		newPwdInput = (EditText) findViewById(ResourceUtils.getResourceId(this,
				"id", "xy_activity_modify_pwd_new_pwd"));

		phoneCodeInput = (EditText) findViewById(ResourceUtils
				.getResourceId(this, "id", "xy_activity_modify_pwd_usephone_code"));
		phoneNewPwdInput = (EditText) findViewById(ResourceUtils.getResourceId(
				this, "id", "xy_activity_modify_pwd_usephone_new_pwd"));

		pwdPanel = findViewById(ResourceUtils.getResourceId(this, "id",
				"xy_activity_modify_pwd_usepwd"));
		phonePanel = findViewById(ResourceUtils.getResourceId(this, "id",
				"xy_activity_modify_pwd_usephone"));
		nobindPanel = findViewById(ResourceUtils.getResourceId(this, "id",
				"xy_activity_modify_pwd_usephone_nobind"));

		// 用上次登录记录预填旧密码输入框
		oldPwdInput.setText(getLastLoginPassword());

		// The listeners are set only after every findViewById above, so onClick never sees an
		// unassigned view field.
		backButton.setOnClickListener(this);
		goGameView.setOnClickListener(this);
		pwdTab.setOnClickListener(this);
		phoneTab.setOnClickListener(this);

		pwdEyeButton.setOnClickListener(this);
		phoneEyeButton.setOnClickListener(this);

		getCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// Read after the fields are set up; the three account labels all show the same saved
		// account name.
		phone = getIntent().getStringExtra("phone");
		accountName = PreferenceUtils.getAccountName(this);
		accountText.setText(accountName);
		phoneAccountText.setText(accountName);
		nobindAccountText.setText(accountName);
		if (!TextUtils.isEmpty(phone)) {
			// Masks the middle four digits of the first 3+4+4 run of digits, so "13800001111"
			// becomes "138****1111". Text with no such run is shown unchanged.
			phoneText.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})",
					"$1****$2"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the countdown callbacks once the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, Object data) {
		// Every action's data is cast to NetResponse; code 0 means success, and anything else
		// shows the server message.
		NetResponse response = (NetResponse) data;
		switch (action) {
		case EVENT_CHANGE_PWD:
			if (response.getCode() == 0) {
				// The token, username and phone are each parsed from the data's string form. The
				// token is saved before the account entries are added.
				String token = JsonUtils.getString(response.getData().toString(), "token");
				String account;
				String username = JsonUtils.getString(response.getData().toString(), "username");
				String phoneNumber = JsonUtils.getString(response.getData().toString(), "phone");
				PreferenceUtils.setToken(this, token);
				// The password is read from the input when the reply arrives, not when the form
				// was submitted.
				String pwd = newPwdInput.getText().toString().trim();
				// addAccount is called with the new password for both the phone number and the
				// username. Only the order of the two calls depends on whether the saved username
				// matches the returned one.
				if (TextUtils.equals(PreferenceUtils.getUserName(ModifyPwdActivity.this), username)) {
					// 当前保存的用户名与返回的用户名一致
					account = username;
					AccountManager.getInstance().addAccount(pwd, phoneNumber);
					AccountManager.getInstance().addAccount(pwd, account);
				} else {
					account = phoneNumber;
					AccountManager.getInstance().addAccount(pwd, account);
					AccountManager.getInstance().addAccount(pwd, username);
				}
				// 修改密码成功
				ToastUtils.show(this, "修改密码成功");
				finish();
			} else {
				ToastUtils.showLong(this, response.getMessage());
			}
			break;
		case EVENT_FIND_MOBILE_GET_CODE:
			if (response.getCode() == 0) {
				ToastUtils.show(this, "验证码发送成功");
				getCodeButton.setEnabled(false);
				// A new timer is made for each successful send, after the button has been
				// disabled.
				countDownTimer = new CodeCountDownTimer(this);
				countDownTimer.start();
			} else {
				ToastUtils.show(this, response.getMessage());
			}
			break;
		case EVENT_FIND_PWD_BY_MOBILE:
			if (response.getCode() == 0) {
				if (response.getCode() == 0) {
					// Handled the same way as EVENT_CHANGE_PWD, except the stored password comes
					// from the phone tab's new-password field.
					String token = JsonUtils.getString(response.getData().toString(), "token");
					String account;
					String username = JsonUtils.getString(response.getData().toString(), "username");
					String phoneNumber = JsonUtils.getString(response.getData().toString(), "phone");
					PreferenceUtils.setToken(this, token);
					String pwd = phoneNewPwdInput.getText().toString().trim(); // 用户在手机验证界面输入的新密码
					if (TextUtils.equals(PreferenceUtils.getUserName(ModifyPwdActivity.this), username)) {
						// 当前保存的用户名与返回的用户名一致
						account = username;
						AccountManager.getInstance().addAccount(pwd, phoneNumber);
						AccountManager.getInstance().addAccount(pwd, account);
					} else {
						account = phoneNumber;
						AccountManager.getInstance().addAccount(pwd, account);
						AccountManager.getInstance().addAccount(pwd, username);
					}
					// 修改密码成功
					ToastUtils.show(this, "修改密码成功");
					finish();
				} else {
					ToastUtils.showLong(this, response.getMessage());
				}
			} else {
				ToastUtils.show(this, response.getMessage());
			}
			break;
		default:
			break;
		}
	}

}
