/*
 * Runs the account-and-password login screen: it inflates its layout into a parent, clears stored
 * role and session preferences, and prefills the fields from the last-login record or the saved
 * account list. When no saved accounts exist, accounts are read from a file and an EQUIP message
 * is posted to uiHandler, which asks the server for usernames tied to the device. onSuccess merges
 * those names into foundAccounts, fills the fields through an UPDATE message and registers each
 * account with AccountManager. Clicks either start a login with this object as the network
 * callback or post EventBus events to switch views. The account and mPwd fields set at click time
 * are read back when the login reply arrives.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.adapter.AccountAdapter;
import com.ralvinex.adapter.AccountCallback;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYLoginHolder extends XYLayoutHolder implements View.OnClickListener {
	/**
	 * Message code whose obj must be an AccountBean; the handler copies its username and password
	 * into the fields.
	 */
	private static final int UPDATE = 100;
	/**
	 * Message code that starts the device-username lookup on the handler's thread.
	 */
	private static final int EQUIP = 200;
	//一键注册
	private Button mBtnOneKeyRegin;
	//手机号注册
	private View mBtnPhoneRegin;

	private TextView mBtnLogin;
	
	private TextView mTvphonereg;// 手机号登陆
	private TextView mTvForgetPwd; // 找回密码
	AutoCompleteTextView mEditAccount;
	EditText mEditPwd;
	ImageView mImgDrop;
	
	/**
	 * Dropdown adapter for saved accounts, refreshed through updateAccounts with the current
	 * account names.
	 */
	AccountAdapter mArrayAdapteruser;
	/**
	 * Tracks whether the dropdown is treated as open; it decides which drawable the drop icon
	 * shows and whether the next toggle opens or closes the list.
	 */
	boolean mIsShowDropDown = false;
	/**
	 * Passed as the second argument to every updateAccounts call in this class.
	 */
	private static final int SHOW_LIST_ITEM_POS=1;
    /**
     * account and mPwd hold the values sent with the last login request, and onSuccess saves them
     * with the result, so they must stay unchanged until the reply arrives.
     */
    String account;
    String mPwd;
    private ImageView mImgSee;
    /**
     * True while the password is shown as plain text.
     */
    private boolean isCanSee=false;
	
	private boolean hasHome = false;

	public XYLoginHolder(Context context, boolean hasHome) {
		super(context);
		this.hasHome = hasHome;
	}

	/**
	 * Starts empty; it is replaced by the file list only when that list is non-empty, and then
	 * extended with names from the device lookup.
	 */
	List<AccountBean> foundAccounts=new ArrayList<AccountBean>();
	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, so the holder must be
	 * built on a thread that has one. Returning false lets the Handler's own handleMessage run
	 * after this callback.
	 */
	public Handler uiHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE:
					// A null obj or a non-AccountBean obj throws here, and the catch just leaves
					// the fields unchanged.
					try{
						AccountBean ab= (AccountBean) msg.obj;
						mEditAccount.setText(ab.getUsername());
						mPwd =ab.getPassword();
						mEditPwd.setText(ab.getPassword());
						mEditAccount.dismissDropDown();
						break;
					}catch (Exception e){
						break;
					}
				case EQUIP:
					// Without a network only a toast is shown and no lookup is made.
					if (NetworkUtils.isNetworkAvailable(getContext())) {
						AccountManager.getInstance().getUsernameByEquip(XYLoginHolder.this);
					} else {
						ToastUtils.show(getContext(), "请先连接网络");
					}
					break;
			}
			return false;
		}
	});
	/**
	 * The last-login record stores its parts joined by "&#&" with the username first. The whole
	 * record is cleared only when that username equals acc: with "bob&#&pw", acc "bob" clears it
	 * and acc "amy" keeps it.
	 */
	final void delLastLoginHistory(String acc)
	{
		String lastUserLogin = PreferenceUtils.getLastUserLogin(getContext());
		if(!TextUtils.isEmpty(lastUserLogin))
		{
			String parts[] = lastUserLogin.split("&#&");
			if(parts!=null && parts.length>0)
			{
				if(TextUtils.equals(acc, parts[0]))
				{
					PreferenceUtils.setLastUserLogin(BaseAnchorImpl.sAppContext, "");
				}
			}
		}
	}

	@Override
	public void fillViewHolder(ViewGroup parent) {
		// The layout is inflated with a null root, so the match-parent params given here apply.
		// initUI must run after mMyView is set because it finds every view inside it.
		mParentView = parent;

		mMyView = mInflater.inflate(
				ResourceUtils.getResId(getContext(), "layout", "xy_holder_login_account"),
				null);
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, lp);

		initUI();
	}

	@Override
	protected void initUI() {
		// Clears phone, role id, sid, role name and server name so nothing from an earlier session
		// carries over to this login.
		PreferenceUtils.setPhone(getContext(),"");
		PreferenceUtils.setRole_id(BaseAnchorImpl.sAppContext,"");
		PreferenceUtils.setSid(BaseAnchorImpl.sAppContext,"");
		PreferenceUtils.setRoleName(BaseAnchorImpl.sAppContext,"");
		PreferenceUtils.setServerName(BaseAnchorImpl.sAppContext,"");
		AccountManager.getInstance().reportUpgrade();
		mEditAccount = (AutoCompleteTextView) mMyView.findViewById(ResourceUtils.getResId(
				getContext(), "id", "login_holer_account_edit"));

		mEditPwd=(EditText)mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "xy_holder_mg_pwd"));
		
		mBtnLogin=(TextView)mMyView.findViewById(ResourceUtils.getResId(getContext(), "id",  "xy_holder_login"));
		
		mImgDrop = (ImageView) mMyView.findViewById(ResourceUtils.getResId(getContext(),
				"id", "login_holder_drop_iv"));

		mImgSee= (ImageView) mMyView.findViewById(ResourceUtils.getResId(getContext(),
				"id", "xy_holder_quick_login_pwd_see"));
		
		mMyView.findViewById(ResourceUtils.getResId(getContext(),
				"id", "xy_holder_mg_forget_pwd")).setOnClickListener(this);
		
		mMyView.findViewById(ResourceUtils.getResId(getContext(),
				"id", "xy_holder_login_account_mobile_login")).setOnClickListener(this);
		
		mMyView.findViewById(ResourceUtils.getResId(getContext(),
				"id", "xy_holder_mg_register")).setOnClickListener(this);
		
		mBtnLogin.setOnClickListener(this);
		
		mImgDrop.setOnClickListener(this);
		mImgSee.setOnClickListener(this);

		// Runs before the adapter is attached; when saved accounts exist, the branch at the end of
		// initUI overwrites these values.
		showLastLoginHistory();
		// updateDrop repeats the drop-icon toggle. onDeleteAccount blanks both fields when the
		// removed account is the one shown, then drops the matching last-login record.
		mArrayAdapteruser = new AccountAdapter(getContext(),new AccountCallback() {

			@Override
			public void updateDrop() {
				if (mIsShowDropDown) {
					// The names are reloaded on close so that accounts deleted while the list was
					// open disappear.
					mArrayAdapteruser
						.updateAccounts(
								mUsrMgr.getAccountNames(),
								SHOW_LIST_ITEM_POS);
				
					mEditAccount.dismissDropDown();
					mImgDrop.setImageDrawable(getContext().getResources()
							.getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropdown")));
					mIsShowDropDown = false;
				} else {
					mEditAccount.showDropDown();
				
					mImgDrop.setImageDrawable(getContext().getResources()
							.getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropup")));
					mIsShowDropDown = true;
				}
				
			}

			@Override
			public void onDeleteAccount(String acc) {
			
				if(TextUtils.equals(mEditAccount.getText().toString().trim(), acc))
				{
					mEditAccount.setText("");
					mEditPwd.setText("");
				}
				delLastLoginHistory(acc);
			}

			
		});
		mArrayAdapteruser.updateAccounts(
				mUsrMgr.getAccountNames(),
				SHOW_LIST_ITEM_POS);
		mEditAccount.setAdapter(mArrayAdapteruser);
		mEditAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position indexes straight into AccountManager's name list, so the
				// adapter's order must match it; the name then keys the map that supplies username
				// and password.
				List<String> list = AccountManager.getInstance().getAccountNames();
				Map<String, AccountBean> map = AccountManager.getInstance()
						.getAccounts();
				String username = map.get(list.get(position)).getUsername();
				mEditAccount.setText(username);
				mEditPwd.setText(map.get(list.get(position)).getPassword());
				mPwd=map.get(list.get(position)).getPassword();
				// Moves the cursor to the end of the filled-in username.
				mEditAccount.setSelection(username.length());

				mImgDrop.setImageDrawable(getContext().getResources()
						.getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropdown")));
				mIsShowDropDown = false;
			}
		});

		// An empty adapter means no saved accounts. The file callback posts EQUIP whether or not
		// it found accounts, so the device lookup still runs, and it goes through uiHandler so the
		// work happens on the handler's thread.
		if (mArrayAdapteruser.getCount() == 0) {
			AccountFileUtils.getAccounts(new com.ralvinex.utils.AccountCallback() {
				@Override
				public void callback(List<AccountBean> accountList) {
					if (accountList.size() > 0) {
						foundAccounts = accountList;
					}

					Message msg = new Message();
					msg.what = EQUIP;
					msg.obj = null;
					uiHandler.sendMessage(msg);
				}
			});
		}else{
			// Fills the fields from the last name in the list: for names [a, b, c] the fields show
			// c and its password. A null map ends initUI here.
			List<String> list = AccountManager.getInstance().getAccountNames();
			Map<String, AccountBean> map=AccountManager.getInstance().getAccounts();
			if(list!=null && list.size()>0){
				if(map==null)
					return;
				String  account=map.get(list.get(list.size()-1)).getUsername();
				String  pwd=map.get(list.get(list.size()-1)).getPassword();
				mEditAccount.setText(account);
				mEditPwd.setText(pwd);
				mEditAccount.dismissDropDown();
			}
		}
	}

	@Override
	public void updataViewHolder(Message msg) {

	}

	@Override
	public void onClick(View v) {

		// Each branch resolves its view id by name at click time and compares it with the clicked
		// view's id.
		int id = v.getId();
		
		if (id == ResourceUtils.getResId(getContext(), "id", "xy_holder_login")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.show(getContext(), "请先连接网络");
			} else {
				// Both inputs are trimmed. The account is checked before the password, so only the
				// first missing value is reported, and the reply arrives in onSuccess as
				// EVENT_ACCOUNT_LOGIN.
				account = mEditAccount.getText().toString().trim();
				mPwd = mEditPwd.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					ToastUtils.show(getContext(), "账号不能为空");
				} else if (TextUtils.isEmpty(mPwd)) {
					ToastUtils.show(getContext(), "密码不能为空");
				} else {
					AccountManager.getInstance().accountLoginWithToken(this,
							account, mPwd,"","");
				}
			}
		} 
		else if (id == ResourceUtils.getResId(getContext(), "id", "login_holder_one_key_lregin_btn"))//一键注册
		{
			if (!NetworkUtils.isNetworkAvailable(getContext())) 
				ToastUtils.show(getContext(), "请先连接网络");
			else
			{	//如果不支持一键注册需要跳转到手机号注册
				// A quick-login flag of 0 opens the one-key registration view, and any other value
				// opens phone registration.
				if(0 == PreferenceUtils.isQuickLoginOpen(getContext()))
					EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_ONE_KEY_REGIN));
				else
					EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN));
			}
		}
		else if (id == ResourceUtils.getResId(getContext(), "id", "login_holder_phone_regin_btn"))
			{
				if (!NetworkUtils.isNetworkAvailable(getContext())) 
					ToastUtils.show(getContext(), "请先连接网络");
				else
					EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN));
		}
		else if (id == ResourceUtils.getResId(getContext(), "id", "login_holder_forget_pwd_tv"))
			{
					if (!NetworkUtils.isNetworkAvailable(getContext())) 
						ToastUtils.show(getContext(), "请先连接网络");
					else
						EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_FIND_PWD_GET_CODE));
		}
			
		else if (id == ResourceUtils.getResId(getContext(), "id", "login_holder_drop_iv")) {
			// The same toggle as the adapter's updateDrop: closing reloads the names and shows the
			// down arrow, while opening shows the up arrow.
			if (mIsShowDropDown) {
				mArrayAdapteruser.updateAccounts(mUsrMgr
						.getAccountNames(),SHOW_LIST_ITEM_POS);
				mEditAccount.dismissDropDown();
				
				mImgDrop.setImageDrawable(getContext().getResources()
						.getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropdown")));
				
				mIsShowDropDown = false;
			} else {
				mEditAccount.showDropDown();

				mImgDrop.setImageDrawable(getContext().getResources()
						.getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropup")));
				mIsShowDropDown = true;
			}
			
		} 
		else if (id == ResourceUtils.getResId(getContext(), "id", "other_login_way_tv")) {
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_OTHER_WAY));
			
		} 
		else if (id == ResourceUtils.getResId(getContext(), "id", "xy_holder_mg_forget_pwd")) {
			// 忘记密码 密码修改
			Event evt = Event.CreateEvent(EventEnum.VIEW_FIND_PWD_GET_CODE);
			EventBus.getDefault().post(evt);
			
		} else if (id == ResourceUtils.getResId(getContext(),
				"id", "xy_holder_login_account_mobile_login")) {
			// 手机登陆
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN));
		} 
		else if (id == ResourceUtils.getResId(getContext(),
				"id", "xy_holder_mg_register")) {
			// 注册
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_MG_REGISTER));
			
		} else if (id == ResourceUtils.getResId(getContext(),
				"id", "xy_holder_quick_login_pwd_see")) {
			// Switches the input type between masked and visible password and swaps the eye icon
			// to match.
			if (isCanSee) {
				mEditPwd
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				
				mImgSee.setBackgroundResource(ResourceUtils.getResId(getContext(), "drawable", "mg_login_eye"));
				isCanSee = false;
			} else {
				mEditPwd
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				
				mImgSee.setBackgroundResource(ResourceUtils.getResId(getContext(), "drawable", "mg_login_eye_open"));
				isCanSee = true;
			}
		} 

	}

	@Override
	public void onSuccess(NetWorkAction netWorkAction, NetResponse netResponse) {
		switch (netWorkAction) {
		case EVENT_ACCOUNT_LOGIN:
			// Code 0 means success: the login result is saved with the password and account taken
			// at click time, and the dropdown is refreshed. Any other code shows the server
			// message, where + "" turns a null message into the text "null".
			if (netResponse.getCode() == 0) {
				AccountManager.getInstance().saveLoginResult(netResponse,
						mPwd,account);
				AccountManager.getInstance().reportLogin(getContext());
				mArrayAdapteruser.updateAccounts(
						mUsrMgr.getAccountNames(),
						SHOW_LIST_ITEM_POS);
			} else {

				ToastUtils.show(getContext(),netResponse.getMessage() + "");
			}
			break;
		case EVENT_GET_UNAME_BY_EQUIP:
			if (netResponse.getCode() == 0) {
				try{
					//更新下来的互联账号列表
					JSONArray playJsonArray = new JSONArray(netResponse.getData().toString());
					for (int i = 0; i < playJsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) playJsonArray.get(i);
						//更新的互联账号数据
						String username = jsonObj.getString("username");
						boolean isAdd=true;
						for (int y = 0; y < foundAccounts.size(); y++) {
							if (foundAccounts.get(y).getUsername().equals(username)){
								isAdd=false;
								break;
							}
						}
						if (isAdd){
							AccountBean bean=new AccountBean("","","","",username);
							foundAccounts.add(bean);
						}
					}
				}catch (JSONException e){

				}
			}
			// Runs even when the lookup code is non-zero, so accounts read from the file are still
			// applied. Only the first bean is posted as UPDATE to fill the fields, every bean is
			// added to AccountManager, and the dropdown is refreshed even when the list is empty.
			try {
				for (int y = 0; y < foundAccounts.size(); y++) {
					AccountBean bean = foundAccounts.get(y);
					if (y == 0) {
						Message msg = new Message();
						msg.what = UPDATE;
						msg.obj = bean;
						uiHandler.sendMessage(msg);
						mIsShowDropDown = false;
					}
					AccountManager.getInstance().addFoundAccount(bean);
				}
				mArrayAdapteruser.updateAccounts(AccountManager.getInstance().getAccountNames(),SHOW_LIST_ITEM_POS);
			}catch (Exception e){
			}
			break;
		default:
			break;
		}
		

	}

	/**
	 * 显示上次的登录信息
	 */
	public void showLastLoginHistory() {
		// Splits the record on "&#&": two to four parts give both username and password, one part
		// gives only the username, and more than four leaves both empty. For example
		// "bob&#&pw&#&x" yields bob and pw. Empty values and the literal text "null" are not
		// written to the fields, and any exception is printed with the fields left as they were.
		try {
			String userName = "";
			String userPwd = "";
			String lastUserLogin = PreferenceUtils
					.getLastUserLogin(getContext());
			String[] parts = lastUserLogin.split("&#&");
			if (parts.length == 4) {
				userName = parts[0];
				userPwd = parts[1];
			} else if (parts.length == 3) {
				userName = parts[0];
				userPwd = parts[1];
			} else if (parts.length == 2) {
				userName = parts[0];
				userPwd = parts[1];
			} else if (parts.length == 1) {
				userName = parts[0];
			}

			if (!"".equals(userName) && !"null".equals(userName)) {
				mEditAccount.setText(userName);
				mEditAccount.requestFocus();
			}
			if (!"".equals(userPwd) && !"null".equals(userPwd)) {
				mEditPwd.setText(userPwd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
