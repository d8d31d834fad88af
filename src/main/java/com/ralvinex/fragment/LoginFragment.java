/*
 * Runs the account login flow by showing one screen holder at a time inside a single container
 * layout. On creation it picks the first screen. With a network and no account switch, a saved uid
 * and token lead to a login check, and otherwise the saved account list decides between
 * auto-login, the login form or device-based registration. Replies from AccountManager requests
 * come back through onSuccess and can start a follow-up request, such as a username lookup leading
 * to one-key registration. EventBus events from the holders change screens through
 * onEventMainThread; the fragment registers in initViews and unregisters in onDestroy.
 */
package com.ralvinex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.holder.XYFindPwdGetCodeHolder;
import com.ralvinex.holder.XYFindPwdResetHolder;
import com.ralvinex.holder.XYLayoutHolder;
import com.ralvinex.holder.XYLoginHolder;
import com.ralvinex.holder.XYLoginLoadingHolder;
import com.ralvinex.holder.XYMgAccountLoginHolder;
import com.ralvinex.holder.XYMgReginHolder;
import com.ralvinex.holder.XYOneKeyReginHolder;
import com.ralvinex.holder.XYPhoneReginHolder;
import com.ralvinex.holder.XYPhoneReginSecurityCodeHolder;
import com.ralvinex.holder.XYReginSuccessHolder;
import com.ralvinex.holder.XYResetPwdConfirmHolder;
import com.ralvinex.holder.XYSelectLoginTypeHolder;
import com.ralvinex.utils.AccountCallback;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.HolderType;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.SdkTtClient;

import java.security.SecureRandom;
import java.util.List;

/**
 * Implementing NetCallback lets this fragment pass itself to AccountManager requests, which report
 * back to onSuccess tagged with a NetWorkAction.
 */
public class LoginFragment extends Fragment implements NetCallback<NetResponse> {

	/**
	 * Codes that getAccountList posts to uiHandler; they only need to differ from each other.
	 */
	private static final int MSG_NO_SAVED_ACCOUNT = 200;
	private static final int MSG_ONE_SAVED_ACCOUNT = 300;

	private static final int MSG_SEVERAL_SAVED_ACCOUNTS = 100;

	private Context mContext;

	LinearLayout mLayoutMain;

	/**
	 * The type of the screen now shown; switchHolder compares against it so asking for the current
	 * screen again does nothing.
	 */
	private HolderType mHolderType;

	private XYLayoutHolder mLayoutHolder;

	private String lastAccount = "";
	private String lastPass = "";

	private String lastUid = "";
	private String lastToken = "";

	/**
	 * Passed to XYLoginHolder, and decides whether EVENT_LOGIN_HOME leads to the login-type screen
	 * or the plain login screen.
	 */
	private boolean hasHome = false;

	/**
	 * Credentials of the single saved account, kept so a successful EVENT_ACCOUNT_LOGIN reply can
	 * be saved together with them.
	 */
	String mAccount = "";
	String mPwd = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and container ids are looked up by name through ResourceUtils rather than
		// through generated R constants.
		View layoutView = inflater.inflate(ResourceUtils.getIdentifier(
				getActivity(), "layout", "xy_login_fragment"), container,
				false);
		mLayoutMain = (LinearLayout) layoutView.findViewById(ResourceUtils
				.getIdentifier(getActivity(), "id", "login_fragment_main_layout"));
		// mContext must be set before initViews, because switchHolder passes it to every holder
		// constructor.
		mContext = getActivity();
		initViews();
		return layoutView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLayoutHolder != null) {
			mLayoutHolder.removeViewHolder();
			mLayoutHolder = null;
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Tears down the current holder, builds the one for the type, fills it into mLayoutMain, and
	 * records the type only when a holder was built. For a type with no case, the old view is
	 * still removed but nothing replaces it and mHolderType keeps its old value.
	 */
	final void switchHolder(final HolderType type) {
		if (mHolderType != type) {
			if (mLayoutHolder != null) {
				mLayoutHolder.removeViewHolder();
				mLayoutHolder = null;
			}
			switch (type) {
			case LOGIN:
				mLayoutHolder = new XYLoginHolder(mContext, hasHome);
				break;
			case ONE_KEY_REGIN:
				mLayoutHolder = new XYOneKeyReginHolder(mContext);
				break;
			case PHONE_REGIN:
				mLayoutHolder = new XYPhoneReginHolder(mContext);
				break;
			case PHONE_REGIN_SECURITY_CODE:
				mLayoutHolder = new XYPhoneReginSecurityCodeHolder(mContext);
				break;
			case FIND_PWD_GET_CODE:
				mLayoutHolder = new XYFindPwdGetCodeHolder(mContext);
				break;
			case FIND_PWD_RESET:
				mLayoutHolder = new XYFindPwdResetHolder(mContext);
				break;
			case REGIN_SUCCESS:
				mLayoutHolder = new XYReginSuccessHolder(mContext);
				break;
			case LOGIN_LOADING:
				mLayoutHolder = new XYLoginLoadingHolder(mContext);
				break;
			case LOGIN_TYPE:
				mLayoutHolder = new XYSelectLoginTypeHolder(mContext);
				break;
			case MG_ACCOUNT_LOGIN:
				mLayoutHolder = new XYMgAccountLoginHolder(mContext);
				break;
			case MG_ACCOUNT_REGISTER:
				mLayoutHolder = new XYMgReginHolder(mContext);
				break;
			case MG_RESET_CONFIRM:
				mLayoutHolder = new XYResetPwdConfirmHolder(mContext);
				break;
			default:
				break;
			}
			if (mLayoutHolder != null) {
				mLayoutHolder.fillViewHolder(mLayoutMain);
				mHolderType = type;
			}
		}
	}

	void initViews() {
		// Missing arguments count as not switching account.
		boolean isChangeAccount = getArguments() != null ? getArguments()
				.getBoolean("is change account") : false;
		AccountManager.getInstance().reportUpgrade();
		BaseAnchorImpl.sIsLoginSuccess = false;

		// The quick-login flag is cleared here and set to "1" only when one-key registration
		// starts in onSuccess.
		PreferenceUtils.setHasQuickLogin(getActivity(), "");
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// 网络可用
			if (!isChangeAccount) {
				showLastLoginHistory();
			} else {
				// When switching account, the stored user id is cleared and the login form is
				// shown directly, skipping the saved-login check.
				SdkTtClient.setUserUniqueId(null);
				switchHolder(HolderType.LOGIN);
			}
		} else {
			// 网络不可用
			switchHolder(HolderType.LOGIN);
		}
		// A device id is made only once; later launches reuse the stored one.
		if (TextUtils.isEmpty(PreferenceUtils.getDid(getActivity())))
			PreferenceUtils.setDid(getActivity(), getUniqDid());
		EventBus.getDefault().register(this);
	}

	/**
	 * Maps each event id to a screen. For three events the new holder also receives values from
	 * event.params, and the instanceof check confirms the switch actually produced that holder
	 * type.
	 */
	public void onEventMainThread(Event event) {
		switch (event.id) {
		case VIEW_LOGIN:
			switchHolder(HolderType.LOGIN);
			break;
		case VIEW_PHONE_REGIN:
			switchHolder(HolderType.PHONE_REGIN);
			break;
		case VIEW_PHONE_REGIN_SECURITY_CODE: {
			switchHolder(HolderType.PHONE_REGIN_SECURITY_CODE);
			if (mLayoutHolder instanceof XYPhoneReginSecurityCodeHolder) {
				((XYPhoneReginSecurityCodeHolder) mLayoutHolder)
						.setRegMobile(event.params.get("phone").toString(),
								event.params.get("state").toString());
			}
		}
			break;
		case VIEW_ONE_KEY_REGIN: {
			switchHolder(HolderType.ONE_KEY_REGIN);
		}
			break;
		case VIEW_REGIN_SUCCESS: {
			switchHolder(HolderType.REGIN_SUCCESS);
			if (mLayoutHolder instanceof XYReginSuccessHolder) {
				((XYReginSuccessHolder) mLayoutHolder).showAccountPwdInfo(
						event.params.get("account").toString(),
						event.params.get("pwd").toString());
			}
		}
			break;
		case VIEW_FIND_PWD_GET_CODE: {
			switchHolder(HolderType.FIND_PWD_GET_CODE);
		}
			break;
		case VIEW_FIND_PWD_RESET: {
			switchHolder(HolderType.FIND_PWD_RESET);
			if (mLayoutHolder instanceof XYFindPwdResetHolder) {
				((XYFindPwdResetHolder) mLayoutHolder)
						.setPhone(event.params.get("phone").toString(),
								event.params.get("account").toString());
			}
		}
			break;
		case EVENT_OTHER_WAY: {
			switchHolder(HolderType.LOGIN_TYPE);
			break;
		}
		case EVENT_MG_LOGIN: {
			switchHolder(HolderType.MG_ACCOUNT_LOGIN);
			break;
		}
		case EVENT_MG_REGISTER: {
			switchHolder(HolderType.MG_ACCOUNT_REGISTER);
			break;
		}
		case EVENT_RESET_CONFIRM: {
			switchHolder(HolderType.MG_RESET_CONFIRM);
			break;
		}
		case EVENT_LOGIN_HOME: {
			if (hasHome) {
				switchHolder(HolderType.LOGIN_TYPE);
			} else {
				switchHolder(HolderType.LOGIN);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 获取本地保存的账号列表
	 */
	private void getAccountList() {
		// The callback does not change the screen itself; it posts a message to uiHandler. Zero
		// accounts lead to a username lookup by device, exactly one leads to an automatic login,
		// and two or more show the login form.
		AccountFileUtils.getAccounts(new AccountCallback() {
			@Override
			public void callback(List<AccountBean> accountList) {
				if (accountList.size() > 0) {
					if (accountList.size() == 1) { // 只有一个账号，则直接登录
						Message msg = new Message();
						msg.what = MSG_ONE_SAVED_ACCOUNT;
						msg.obj = accountList.get(0);
						uiHandler.sendMessage(msg);
					} else { // 多个账号，则显示登录界面
						Message msg = new Message();
						msg.what = MSG_SEVERAL_SAVED_ACCOUNTS;
						msg.obj = null;
						uiHandler.sendMessage(msg);
					}
				} else { // 本地没有帐号，生成一个
					Message msg = new Message();
					msg.what = MSG_NO_SAVED_ACCOUNT;
					msg.obj = null;
					uiHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * A Handler built without a Looper is bound to the Looper of the thread that creates the
	 * fragment, so the screen switches below run there.
	 */
	public Handler uiHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SEVERAL_SAVED_ACCOUNTS:
				switchHolder(HolderType.LOGIN);
				break;
			case MSG_NO_SAVED_ACCOUNT:
				AccountManager.getInstance().getUsernameByEquip(
						LoginFragment.this);
				break;

			case MSG_ONE_SAVED_ACCOUNT:
				AccountBean curAccount = (AccountBean) msg.obj;
				// Stored before the request so that onSuccess can save these credentials when the
				// login reply succeeds.
				mAccount = curAccount.getAccount();
				mPwd = curAccount.getPwd();
				AccountManager.getInstance().accountLoginWithToken(
						LoginFragment.this, curAccount.getAccount(),
						curAccount.getPwd(), "", "");
				break;
			}
			return false;
		}
	});

	@Override
	public void onSuccess(NetWorkAction action, NetResponse rlt) {
		// A response code of 0 means success in every branch.
		switch (action) {
		case EVENT_CHECK_LOGIN: {
			if (rlt.getCode() == 0) {
				AccountManager.getInstance().reportLogin(getActivity());
			} else {
				// When the saved login check or the automatic login fails, the user falls back to
				// the manual login form with the server message shown.
				switchHolder(HolderType.LOGIN);
				ToastUtils.showToast(getActivity(),
						String.valueOf(rlt.getMsg()));
			}
			break;
		}
		case EVENT_ACCOUNT_LOGIN: {
			if (rlt.getCode() == 0) {
				AccountManager.getInstance().saveLoginResult(rlt, mPwd, mAccount);
				AccountManager.getInstance().reportLogin(getActivity());
			} else {
				switchHolder(HolderType.LOGIN);
				ToastUtils.showToastMessage(getActivity(), rlt.getMsg());
			}
			break;
		}
		case EVENT_PWD_REG: {
			if (rlt.getCode() == 0) {
				SdkTtClient.setRegister("onekey");
				// The new username comes from the "username" field of the response data and is
				// saved with randomPwd, which was generated just before registering.
				String account = JsonUtils.getString(rlt.getData().toString(),
						"username");
				AccountManager.getInstance().saveLoginResult(rlt, randomPwd,
						account);
				AccountManager.getInstance().reportLogin(getActivity());
			} else {
				ToastUtils.showToastMessage(getActivity(), rlt.getMsg());
			}
			break;
		}
		case EVENT_GET_UNAME_BY_EQUIP:
			// Any code other than 0 or 2, for example 1, starts one-key registration with a new
			// random password; codes 0 and 2 show the login form instead.
			if (rlt.getCode() != 0 && rlt.getCode() != 2) {
				PreferenceUtils.setHasQuickLogin(getActivity(), "1");
				// Kept in a field so the EVENT_PWD_REG reply can save the same password.
				randomPwd = getRandomPwd();
				AccountManager.getInstance().oneKeyRegister(this, "", randomPwd);
			} else {
				switchHolder(HolderType.LOGIN);
			}
			break;
		default:
			break;
		}
	}

	private String randomPwd;

	/**
	 * Builds six decimal digits by string concatenation, so leading zeros are kept, for example
	 * "048213".
	 */
	private String getRandomPwd() {
		String randomPwd = "";
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			randomPwd += random.nextInt(10);
		}
		return randomPwd;
	}

	private String getUniqDid() {
		// "A" followed by the current time in milliseconds.
		return "A" + System.currentTimeMillis();
	}

	/**
	 * 获取上次登录
	 */
	public void showLastLoginHistory() {
		try {
			String uid = PreferenceUtils.getUid(getActivity());
			String token = PreferenceUtils.getToken(getActivity());
			// The login check runs only when both uid and token are stored; otherwise, or if
			// reading them throws, the saved account list decides the next screen.
			if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
				SdkTtClient.setUserUniqueId(uid);
				AccountManager.getInstance().checkLogin(this);
			} else {
				getAccountList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			getAccountList();
		}
	}
}
