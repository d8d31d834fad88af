/*
 * Shows either the phone number already bound to the account or a form for binding a new one,
 * chosen in onCreate from the "phone" intent extra. In the form, onClick checks the network and
 * the inputs, then asks AccountManager to send an SMS code or to bind the phone, passing this
 * activity as the callback. Replies come back through onSuccess. A successful code request
 * disables the get-code button and starts a PhoneCodeTimer. A successful bind stores the phone and
 * closes the screen. The timer is kept in countDownTimer so onDestroy can cancel it.
 */
package com.ralvinex.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * The activity is its own click listener and also the NetCallback handed to AccountManager, so all
 * four buttons and both server replies are routed through this one object.
 */
public class BindPhoneActivity extends BaseFragmentActivity implements View.OnClickListener , NetCallback{
	private ImageView backButton;
	private TextView goGameButton;
	private TextView accountText;
	private TextView phoneText;
	private EditText phoneInput;
	private EditText codeInput;
	/**
	 * Stays null until a code request succeeds, which is why onDestroy checks it before
	 * cancelling.
	 */
	CountDownTimer countDownTimer;
	private View unbindLayout;
	private View bindLayout;
	private String phoneNumber; 
	TextView getCodeButton;
	private TextView bindButton;
	@Override
	public void onClick(View v) {
		// View ids are looked up by resource name through ResourceUtils, so every branch compares
		// the clicked id against a fresh lookup rather than a constant.
		if(v.getId() == ResourceUtils.getResourceId(this, "", "iv_back")){
			finish();
		}else if(v.getId() == ResourceUtils.getResourceId(this, "", "go_game")){
			// Closes the user center screen held in UserCenterActivity.instance as well as this
			// one, so the user goes straight back to the game.
			UserCenterActivity.instance.finish();
			finish();
		}else if(v.getId() == ResourceUtils.getResourceId(this, "", "xy_activity_bind_phone_getcode")){
			// The network check comes before the input checks, so an offline user gets the network
			// toast even when the field is empty.
			if(!NetworkUtils.isNetworkAvailable(this)){
				ToastUtils.showToast(this,"");
			}else if(TextUtils.isEmpty(phoneInput.getText().toString().trim())){
				ToastUtils.showToast(this,"\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7");
			}else{
				String phone = phoneInput.getText().toString().trim();
				// The result arrives later in onSuccess as EVENT_BOUND_MOBILE_GET_CODE.
				AccountManager.getInstance().sendPhoneMessage(this, phone);	
			}
		}else if(v.getId() == ResourceUtils.getResourceId(this, "", "xy_activity_bind_phone_btn")){
			if(!NetworkUtils.isNetworkAvailable(this)){
				ToastUtils.showToast(this,"");
			}else if(TextUtils.isEmpty(phoneInput.getText().toString().trim()) || TextUtils.isEmpty(codeInput.getText().toString().trim())){
				ToastUtils.showToast(this,"\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u548c\u9a8c\u8bc1\u7801");
			}else{
				String phone = phoneInput.getText().toString().trim();
				String code = codeInput.getText().toString().trim();
				// The reply arrives in onSuccess as EVENT_BOUND_MOBILE.
				AccountManager.getInstance().bindMobile(this, phone,code);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_bind_phone"));
		backButton = (ImageView) findViewById(ResourceUtils.getResourceId(this, "", "iv_back"));
		goGameButton = (TextView) findViewById(ResourceUtils.getResourceId(this, "", "go_game"));
		getCodeButton = (TextView) findViewById(ResourceUtils.getResourceId(this, "", "xy_activity_bind_phone_getcode"));
		bindButton = (TextView) findViewById(ResourceUtils.getResourceId(this, "", "xy_activity_bind_phone_btn"));
		accountText = (TextView) findViewById(ResourceUtils.getResourceId(this, "", "xy_activity_bind_phone_account"));
		phoneText = (TextView) findViewById(ResourceUtils.getResourceId(this, "", "xy_activity_bind_phone_phone"));
		phoneInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "", "xy_activity_bind_phone_et"));
		codeInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "", "xy_activity_bind_phone_code_et"));
		unbindLayout = findViewById(ResourceUtils.getResourceId(this, "", "xy_activity_unbind_phone"));
		bindLayout = findViewById(ResourceUtils.getResourceId(this, "", "xy_activity_bind_phone"));
		backButton.setOnClickListener(this);
		goGameButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		
		phoneNumber = getIntent().getStringExtra("phone");// already bound phone number, empty if none
		// A null or empty extra shows unbindLayout, which holds the input form; any other value
		// shows bindLayout with the account name and the stored phone.
		if(TextUtils.isEmpty(phoneNumber)){
			unbindLayout.setVisibility(View.VISIBLE);
			bindLayout.setVisibility(View.GONE);
		}else{
			unbindLayout.setVisibility(View.GONE);
			bindLayout.setVisibility(View.VISIBLE);
			accountText.setText(PreferenceUtils.getAccountName(this));
			if(!TextUtils.isEmpty(phoneNumber)){
				phoneText.setText(phoneNumber.replaceAll("", "$1****$2"));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer from calling back into a destroyed activity; it is null when
		// no code was ever sent.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	

	@Override
	public void onSuccess(NetWorkAction action, Object obj) {
		// Both actions carry a NetResponse, and a code of 0 means success.
		NetResponse response = (NetResponse) obj;
		switch (action) {
		case EVENT_BOUND_MOBILE_GET_CODE:
			if(response.getCode() == 0){
				ToastUtils.showToast(this,"\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
				// The button is disabled so the code can't be requested again while the countdown
				// runs.
				getCodeButton.setEnabled(false);
			    // Each successful send creates a new timer and replaces the reference, so
			    // onDestroy only cancels the latest one.
			    countDownTimer = new PhoneCodeTimer(this);
				countDownTimer.start();
			}else{
				// Concatenating with "" turns a null message into the text "null" instead of
				// passing null to the toast.
				ToastUtils.showToast(this,""+response.getMessage());
			}
			break;
		case EVENT_BOUND_MOBILE:
			if(response.getCode() == 0){
				try {
					ToastUtils.showToast(this,"\u624b\u673a\u53f7\u7ed1\u5b9a\u6210\u529f");
					// The phone is read back from the input field when the reply arrives, so an
					// edit made after pressing bind is what gets stored.
					String phone = phoneInput.getText().toString().trim();
					// It is saved under the application context, so the value is still there after
					// this activity finishes.
					PreferenceUtils.setPhone(BaseAnchorImpl.sAppContext, phone);
					finish();
				} catch (Exception e) {
					
				}
			}else{
				ToastUtils.showToastMessage(this,response.getMessage());
			}
			
		}
	}
}
