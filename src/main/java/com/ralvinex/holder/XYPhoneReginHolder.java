/*
 * Shows a phone-number screen where the user asks for an SMS code and then logs in, or registers,
 * with the number and that code. Clicks go through onClick, which checks the network and the input
 * before calling mUsrMgr. Results come back to onSuccess, sorted by NetWorkAction. On a good login
 * the code picks which password to save: the generated one for a new registration, one kept by
 * AccountManager, or one looked up in the account file. That file lookup ends in uiHandler, which
 * runs on the thread that built this holder and reads mMobile and mLoginResponse as the success
 * path left them.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralvinex.utils.AccountCallback;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.SdkTtClient;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XYPhoneReginHolder extends XYLayoutHolder implements View.OnClickListener{
	private ImageView backIv;
	private EditText mRegPhoneEt, mRegCodeEt;
	private String mCode;
	private LinearLayout phoneLogin;
	private LinearLayout mgAccountLogin;
	/**
	 * randomPwd is created on the first login click and kept for as long as this holder lives;
	 * from is only written by setFrom.
	 */
	private String from = "",randomPwd;
	/**
	 * Message code that getSdPhonePass sends and uiHandler handles.
	 */
	private static final int UPDATE=100;
	/**
	 * The number most recently read by a click; it is the key for the account lookups and for
	 * saving the result.
	 */
	String mMobile;
	private TextView mTvLogin;
	TextView mTvGetCode;
	/**
	 * Kept so uiHandler can save this response after the file lookup finishes.
	 */
	NetResponse mLoginResponse;
	public XYPhoneReginHolder(Context mContext) {
		super(mContext);
	}
	/**
	 * 获取6位随机字符串，用于密码
	 */
	private String getRandomPwd(){
		// Appends six decimal digits to a string, e.g. "047193", so leading zeros are kept.
		String pwd ="";
		SecureRandom random = new SecureRandom();
		for(int i=0;i<6;i++){
			pwd +=random.nextInt(10);
		}
		return pwd;
	}
	@Override
	public void fillViewHolder(ViewGroup parentView) {
		mParentView=parentView;
		// The layout is found by name at runtime and inflated with no parent; the layout params
		// are applied by addView below.
		mMyView = mInflater.inflate(ResourceUtils.getIdentifier(getContext(), "layout", "xy_holder_phone_regin"), null);
		ViewGroup.LayoutParams mParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, mParam);
		initUI();
	}
	@Override
	protected void initUI() {
		mRegPhoneEt = (EditText) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "xy_reg_mobile_et"));
		mRegCodeEt = (EditText) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "xy_msg_code_et"));
		mTvGetCode = (TextView) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "reg_mobile_code_tv"));
		mTvLogin = (TextView) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "reg_next_tv"));
		backIv = (ImageView) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "back"));
		phoneLogin = (LinearLayout) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "xy_holder_login_account_mobile_login"));
		mgAccountLogin = (LinearLayout) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "xy_holder_login_account_mg_login"));
		
		mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "xy_holder_login_account_mobile_login")).setOnClickListener(this);
		mTvGetCode.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		backIv.setOnClickListener(this);
		phoneLogin.setOnClickListener(this);
		mgAccountLogin.setOnClickListener(this);
	}
	@Override
	public void updataViewHolder(android.os.Message msg) {
	}
	@Override
	public void onClick(View v) {
		// Each view id is looked up by name on every click and compared with the id of the clicked
		// view.
		if(v.getId()== ResourceUtils.getIdentifier(getContext(), "id", "reg_next_tv")){
			//登录按钮
			if(!NetworkUtils.isNetworkAvailable(getContext())){
				ToastUtils.show(getContext(), "请先连接网络");
				return;
			}
			// Checks run in order: network, then number format, then a non-empty code. The first
			// one that fails shows a toast and stops the login.
			mMobile = mRegPhoneEt.getText().toString();
			//判断手机号是否为空或格式不正确
			if(TextUtils.isEmpty(mMobile)||!StringUtils.isPhoneNumberValid(mMobile)){
				ToastUtils.show(getContext(), "手机号码为空或者格式不正确");
				return;
			}
			mCode = mRegCodeEt.getText().toString();
			if(TextUtils.isEmpty(mCode)){
				ToastUtils.show(getContext(), "验证码不能为空");
				return;
			}
			// One password is generated for this screen and sent with every login attempt, so the
			// one saved when the server reports a new registration is the one it registered.
			if(randomPwd==null){
				randomPwd=getRandomPwd();
			}
			// The reply arrives in onSuccess as EVENT_MOB_LOGIN.
			mUsrMgr.mobileLogin(getContext(), this, mMobile,mCode,randomPwd);
		}else if(v.getId() == ResourceUtils.getIdentifier(getContext(), "id", "back")){
			// Both the back button and the mobile-login entry post VIEW_LOGIN.
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
		}
		else if(v.getId() == ResourceUtils.getIdentifier(getContext(), "id", "xy_holder_login_account_mg_login")){
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_MG_REGISTER));
		}else if(v.getId() == ResourceUtils.getIdentifier(getContext(), "id", "reg_mobile_code_tv")){
			if(!NetworkUtils.isNetworkAvailable(getContext())){
				ToastUtils.show(getContext(), "请先连接网络");
				return;
			}
			mMobile = mRegPhoneEt.getText().toString();
			//判断手机号是否为空或格式不正确
			if(TextUtils.isEmpty(mMobile)||!StringUtils.isPhoneNumberValid(mMobile)){
				ToastUtils.show(getContext(), "手机号码为空或者格式不正确");
				return;
			}
			// A good reply arrives as EVENT_GET_MOB_CODE and starts the countdown.
			mUsrMgr.requestMobileCode(getContext(), this, mMobile);
		}else if(v.getId() == ResourceUtils.getIdentifier(getContext(), "id", "xy_holder_login_account_mobile_login")){
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
		}
	}
	@Override
	public void onSuccess(NetWorkAction action, NetResponse rp) {
		switch (action) {
		case EVENT_MOB_LOGIN:
			// A code of 0 means success; any other code shows the server's message instead.
			if(rp.getCode() == 0){
				ToastUtils.showMessage(getContext(), "登录成功");
				mLoginResponse=rp;
				try {
					JSONObject object = new JSONObject(rp.getData().toString());
					//新注册的帐号使用随机密码
					if(object.has("action_type")&&object.get("action_type")!=null){
						if(TextUtils.equals(object.getString("action_type"), "reg")){
							SdkTtClient.setRegister("mobile");
							AccountManager.getInstance().saveLoginResult(rp, randomPwd,mMobile);
							AccountManager.getInstance().reportLogin(getContext());
						}else{
							Map<String,AccountBean> mAccounts = AccountManager.getInstance().getAccounts();
							if(mAccounts==null||mAccounts.get(mMobile)==null){
								getSdPhonePass();
							}else{
								String pwd = mAccounts.get(mMobile).getPassword();
								if(TextUtils.isEmpty(pwd)){
									getSdPhonePass();
								}else{
									AccountManager.getInstance().saveLoginResult(rp,pwd,mMobile);
									AccountManager.getInstance().reportLogin(getContext());
								}
							}
						}
					}else{
						// When the response has no action_type, it takes the same existing-account
						// path as above.
						Map<String, AccountBean> mAccounts = AccountManager.getInstance().getAccounts();
						if(mAccounts==null||mAccounts.get(mMobile)==null){
							getSdPhonePass();
						}else{
							String pwd = mAccounts.get(mMobile).getPassword();
							if(TextUtils.isEmpty(pwd)){
								getSdPhonePass();
							}else{
								AccountManager.getInstance().saveLoginResult(rp,pwd,mMobile);
								AccountManager.getInstance().reportLogin(getContext());
							}
						}
						
					}
				} catch (Exception e) {
				}
			}else{
				ToastUtils.showMessage(getContext(), rp.getMessage());
			}
			break;
		case EVENT_GET_MOB_CODE:
			if(rp.getCode() == 0){
				// Counting down blocks new code requests until the timer ends.
				showTimer();
			}else{
				ToastUtils.showMessage(getContext(), rp.getMessage());
			}
			break;
		}
	}
	
	public void setFrom(String from){ 
		this.from=from;
	}
	/**
	 * 获取本机存储帐号对应的密码
	 */
	private void getSdPhonePass(){
		// The callback posts a Message, so saving and reporting run on uiHandler's thread whatever
		// thread the callback arrives on.
		AccountFileUtils.getAccounts(new AccountCallback() {
			@Override
			public void callback(List<AccountBean> list) {
				Message msg = new Message();
				msg.what =UPDATE;
				msg.obj = list;
				uiHandler.sendMessage(msg);
			}
		});
	}
	public void showTimer(){
		// The button stays disabled until onFinish enables it again.
		mTvGetCode.setEnabled(false);
		// Runs for 60 s in 1 s ticks. onTick takes 100 ms off before the integer division, so
		// 60,000 ms shows "59s" and 1,050 ms shows "0s".
		final CountDownTimer timer = new CountDownTimer(1000*60,1000){
			public void onTick(long millisUntilFinished) {
				int ms = (int) (millisUntilFinished -100) / 1000;
				StringBuffer sb = new StringBuffer();
				sb.append(ms);
				sb.append("s");
				mTvGetCode.setText(sb);
			}
			public void onFinish() {
				mTvGetCode.setText("重新获取");
				mTvGetCode.setEnabled(true);
			}
		};
		timer.start();
	}
	public Handler uiHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE:
				try {
					List<AccountBean> list = (List<AccountBean>) msg.obj;
					String password ="";
					// If several entries match, the last one wins. If none match, password stays
					// "" and is saved that way.
					for(int i=0;i<list.size();i++){
						if(TextUtils.equals(mMobile, list.get(i).getMobile())){
							password = list.get(i).getPassword();
						}
					}
					AccountManager.getInstance().saveLoginResult(mLoginResponse,password,mMobile);
					AccountManager.getInstance().reportLogin(getContext());
				} catch (Exception e) {
					AccountManager.getInstance().saveLoginResult(mLoginResponse,"",mMobile);
					AccountManager.getInstance().reportLogin(getContext());
				}
				break;
			}
			return false;
		}
	});
}
