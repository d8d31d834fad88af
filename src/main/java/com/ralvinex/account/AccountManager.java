package com.ralvinex.account;

import android.content.Context;
import android.os.Build;

import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.HttpRequest;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.StringUtils;
import com.xy.xypay.utils.SdkTtClient;
import com.xy.xypay.utils.XYPaySDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 帐号管理
 *
 * Every request of the SDK's account server goes out from here: each one is a form POST to
 * BASE_URL + the urlSuffix of its NetWorkAction, and its reply reaches the given NetCallback on the
 * main thread. Requests made for a logged-in user also send the stored uid and token. While the
 * "encry" preference is on, the parameters go out signed (AccountBase.sign), otherwise as they are.
 *
 * It also keeps the saved accounts (name, password, uid, token, phone): in memory, in the
 * "userlist" preference (oldest first, the last one is the most recent login) and one file per
 * account through AccountFileUtils.
 */
public final class AccountManager extends AccountBase {

	/** The SDK server's base address; every request and page address is built from it. */
	public static final String BASE_URL = "https://adapi.gamehost.example/sdk";

	/**
	 * Set when the account is changed while the automatic check is still pending: the next
	 * account-info reply then does not finish a login (AccountInfoCallback clears it again).
	 */
	public static boolean skipNextAccountInfo = false;

	/**
	 * Created lazily; getInstance is synchronized so two threads cannot each make one.
	 */
	private static AccountManager instance;

	/** Separates the fields of the "lastUserlogin" record: name, password, uid, login time. */
	private static final String RECORD_SEPARATOR = "&#&";

	/** Saved accounts by name, oldest first; loaded from the "userlist" preference on first use. */
	private Map<String, AccountBean> accounts;

	/** Set when the server turned encryption off in this run (EncryptCallback). */
	private boolean encryptDisabled = false;

	/** The SDK version is reported once per run (reportUpgrade). */
	private boolean upgradeReported = false;

	/** The register screen that is told the account name the server suggests (setCallback). */
	private NetCallback<NetResponse> accountNameCallback;

	/** Reports whose reply only matters when the server refuses them. */
	private final NetCallback<NetResponse> reportCallback = new NetCallback<NetResponse>() {
		@Override
		public void onSuccess(NetWorkAction action, NetResponse response) {
			// ret 0 is success; a refusal is only logged and never sent again.
			if (response.getRet() != 0) {
				Logger.e("xy", action + " refused: " + response.getMsg());
			}
		}
	};

	private AccountManager() {
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	// ------------------------------------------------------------------ start-up and reports

	/**
	 * 获取配置
	 *
	 * Asks for the start-up configuration; EncryptCallback stores the switches it answers with.
	 * Sent unsigned: whether later requests are signed is what the reply decides.
	 */
	public void getConfig(Context context) {
		// Posted directly rather than through send(), so it goes out unsigned whatever "encry"
		// says.
		new HttpRequest<Map<String, String>, NetResponse>(new EncryptCallback(this, context),
				NetWorkAction.EVENT_GET_CONFIG).post(BASE_URL, baseParams(context));
	}

	/** The server answered encrypt=1 or 2: the requests of this run go out unsigned. */
	void onEncryptDisabled() {
		// Kept in memory only: the next run starts unsigned again only if the "encry" preference
		// says so.
		encryptDisabled = true;
	}

	/**
	 * The server answered encrypt=2: encryption off, and the device is to describe itself (brand,
	 * model, system, MAC) once. PhoneMessageCallback drops the reply, so the "send_phone_msg" flag
	 * is set when the message is sent.
	 */
	void requestEncryptionUsage(Context context) {
		// A non-empty flag means the message went out once; this holds across runs, not just this
		// one.
		if (!StringUtils.isEmpty(PreferenceUtils.getHasSendPhoneMg(context))) {
			return;
		}
		Map<String, String> params = baseParams(context);
		params.put("brand", Build.BRAND);
		params.put("model", Build.MODEL);
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("mac", PreferenceUtils.getMacAddr(context));
		send(new PhoneMessageCallback(this), NetWorkAction.EVENT_SEND_PHONE_MSG, params, false);
		// Set right after posting, not on the reply, so a lost request is not sent again.
		PreferenceUtils.setHasSendPhoneMg(context);
	}

	/** Reports the SDK version this app runs, once per run. */
	public void reportUpgrade() {
		if (upgradeReported) {
			return;
		}
		// Set before sending, so a second call while the first is pending does not report twice.
		upgradeReported = true;
		Map<String, String> params = baseParams(appContext());
		params.put("sdk_version", XYPaySDK.VERSION_NAME);
		send(reportCallback, NetWorkAction.EVENT_REPORT_UPGRADE, params, false);
	}

	/** Reports whether the float ball may be drawn over other apps. */
	public void reportFloatBall(Context context, boolean permitted) {
		Map<String, String> params = userParams(context);
		params.put("permission", permitted ? "1" : "0");
		send(reportCallback, NetWorkAction.EVENT_REPORT_FLOAT_BALL, params, false);
	}

	/** Reports that the real-name screen before a payment was closed unfinished. */
	public void reportRealNameClose(Context context) {
		send(reportCallback, NetWorkAction.EVENT_REPORT_REAL_NAME_CLOSE, userParams(context), false);
	}

	/** Asks for the address of the H5 game page of this user; data.url goes to callback. */
	public void getGameUrl(String uid, String token, NetCallback<NetResponse> callback) {
		Map<String, String> params = baseParams(appContext());
		params.put("uid", uid);
		params.put("token", token);
		send(callback, NetWorkAction.EVENT_GET_GAME_URL, params, false);
	}

	/** Reports a created role; values are its fields by name (role_id, sid, role_name, ...). */
	public void createRole(Map<String, String> values) {
		report(NetWorkAction.EVENT_CREATE_ROLE, values);
	}

	/** Reports a role entering the game. */
	public void roleLogin(Map<String, String> values) {
		report(NetWorkAction.EVENT_ROLE_LOGIN, values);
	}

	/** Reports one game event (level up, chat, diamonds, ...). */
	public void gameEventData(Map<String, String> values) {
		report(NetWorkAction.EVENT_GAME_EVENT, values);
	}

	/** Reports that the create-role page is shown. */
	public void createRolePage() {
		// An empty map sends just the user parameters.
		report(NetWorkAction.EVENT_CREATE_ROLE_PAGE, new HashMap<String, String>());
	}

	/** Reports a click on "create role". */
	public void clickCreateRole(Map<String, String> values) {
		report(NetWorkAction.EVENT_CLICK_CREATE_ROLE, values);
	}

	/** Reports a click on "begin game". */
	public void clickBeginGame(Map<String, String> values) {
		report(NetWorkAction.EVENT_CLICK_BEGIN_GAME, values);
	}

	/**
	 * Activates this install with the game's token, once: the "activation" flag is set when the
	 * server accepts it, so a refused activation is tried again on the next call.
	 */
	public void hotActivation(String token) {
		final Context context = appContext();
		// The flag is stored, so a successful activation holds across runs.
		if (PreferenceUtils.isActivation(context)) {
			return;
		}
		Map<String, String> params = baseParams(context);
		params.put("token", token);
		send(new NetCallback<NetResponse>() {
			@Override
			public void onSuccess(NetWorkAction action, NetResponse response) {
				if (response.getRet() == 0) {
					PreferenceUtils.setActivation(context, true);
				} else {
					Logger.e("xy", action + " refused: " + response.getMsg());
				}
			}
		}, NetWorkAction.EVENT_ACTIVATION, params, false);
	}

	private void report(NetWorkAction action, Map<String, String> values) {
		Map<String, String> params = userParams(appContext());
		// Added after userParams, so a caller's value for the same key (uid, token) replaces the
		// stored one.
		params.putAll(values);
		send(reportCallback, action, params, false);
	}

	// ------------------------------------------------------------------ login and registration

	/** Checks the saved session (stored uid and token). */
	public void checkLogin(NetCallback<NetResponse> callback) {
		send(callback, NetWorkAction.EVENT_CHECK_LOGIN, userParams(appContext()), true);
	}

	/** Keeps an account the one-key screen has just registered as the most recent saved login. */
	public void saveRegisteredAccount(AccountBean bean) {
		// Only the in-memory list and the "userlist" preference change; no account file and no
		// "lastUserlogin" record.
		putAccount(bean);
	}

	/** Logs in with account and password; uid and token are those of a known session, or "". */
	public void accountLoginWithToken(NetCallback<NetResponse> callback, String account, String pwd,
			String uid, String token) {
		Map<String, String> params = baseParams(appContext());
		params.put("account", account);
		params.put("pwd", pwd);
		params.put("uid", uid);
		params.put("token", token);
		send(callback, NetWorkAction.EVENT_ACCOUNT_LOGIN, params, true);
	}

	/** Logs in an "MG account" with account and password. */
	public void accountLogin(NetCallback<NetResponse> callback, String account, String pwd) {
		Map<String, String> params = baseParams(appContext());
		params.put("account", account);
		params.put("pwd", pwd);
		send(callback, NetWorkAction.EVENT_LOGIN, params, true);
	}

	/** Asks which accounts this device has used; data is [{username}], ret 2 asks for a manual login. */
	public void getUsernameByEquip(NetCallback<NetResponse> callback) {
		Context context = appContext();
		Map<String, String> params = baseParams(context);
		params.put("mac", PreferenceUtils.getMacAddr(context));
		send(callback, NetWorkAction.EVENT_GET_UNAME_BY_EQUIP, params, true);
	}

	/** Registers account (or, when it is "", a name the server picks) with pwd. */
	public void registerAccount(NetCallback<NetResponse> callback, String account, String pwd) {
		Map<String, String> params = baseParams(appContext());
		params.put("account", account);
		params.put("pwd", pwd);
		send(callback, NetWorkAction.EVENT_PWD_REG, params, true);
	}

	/**
	 * Same request as registerAccount.
	 */
	public void oneKeyRegister(NetCallback<NetResponse> callback, String account, String pwd) {
		registerAccount(callback, account, pwd);
	}

	/** Asks for a free account name to offer (data.username). */
	public void refreshAccountInfo(NetCallback<NetResponse> callback) {
		// No wait dialog: this request runs in the background.
		send(callback, NetWorkAction.EVENT_GET_RANDOM_LOGIN, baseParams(appContext()), false);
	}

	/** The register screen that is told a free account name; one is asked for at once. */
	public void setCallback(NetCallback<NetResponse> callback) {
		accountNameCallback = callback;
		// A name is asked for at once; the callback is also kept in accountNameCallback.
		refreshAccountInfo(accountNameCallback);
	}

	/** Phone login (or registration, data.action_type "reg") with an SMS code; pwd is for a new account. */
	public void mobileLogin(Context context, NetCallback<NetResponse> callback, String mobile,
			String code, String pwd) {
		Map<String, String> params = baseParams(context);
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("pwd", pwd);
		send(callback, NetWorkAction.EVENT_MOB_LOGIN, params, true);
	}

	/** Asks for the SMS code of a phone login. */
	public void requestMobileCode(Context context, NetCallback<NetResponse> callback, String mobile) {
		Map<String, String> params = baseParams(context);
		params.put("mobile", mobile);
		send(callback, NetWorkAction.EVENT_GET_MOB_CODE, params, true);
	}

	public void getMobileCode(NetCallback<NetResponse> callback, String phone) {
		requestMobileCode(appContext(), callback, phone);
	}

	/** Registers a phone with pwd and its SMS code. */
	public void mobileRegister(NetCallback<NetResponse> callback, String phone, String pwd, String code) {
		Map<String, String> params = baseParams(appContext());
		params.put("mobile", phone);
		params.put("pwd", pwd);
		params.put("code", code);
		send(callback, NetWorkAction.EVENT_NEW_MOB_REG, params, true);
	}

	/** Asks for the SMS code that lets a forgotten password be reset. */
	public void requestPasswordResetCode(NetCallback<NetResponse> callback, String phone) {
		Map<String, String> params = baseParams(appContext());
		params.put("mobile", phone);
		send(callback, NetWorkAction.EVENT_FIND_PWD_GET_CODE, params, true);
	}

	public void checkPasswordCode(NetCallback<NetResponse> callback, String phone, String code) {
		Map<String, String> params = baseParams(appContext());
		params.put("mobile", phone);
		params.put("code", code);
		send(callback, NetWorkAction.EVENT_CHECK_PWD_CODE, params, true);
	}

	/** Sets a new password for the account of phone; the reply logs that account in. */
	public void resetPassword(NetCallback<NetResponse> callback, String phone, String code, String newPwd) {
		Map<String, String> params = baseParams(appContext());
		params.put("mobile", phone);
		params.put("code", code);
		params.put("pwd", newPwd);
		send(callback, NetWorkAction.EVENT_FIND_PWD_RESET, params, true);
	}

	/**
	 * The step after every login or registration: the anti-addiction (real-name) check, whose
	 * reply ResourceIdCallback handles, and then the account info that finishes the login
	 * (AccountInfoCallback). The check is skipped when the server's switch for this kind of login
	 * is 0 or this user is already verified.
	 */
	public void reportLogin(Context activity) {
		// The "quick login" flag picks which of the two server switches applies.
		boolean quickLogin = "1".equals(PreferenceUtils.getHasQuickLogin(activity));
		int realNameSwitch = quickLogin ? PreferenceUtils.isRealNameQuickLoginOpen(activity)
				: PreferenceUtils.isRealNameLoginOpen(activity);
		// An idcard value of 1 (set by saveLoginResult) means already verified, so the check is
		// skipped.
		if (realNameSwitch == 0 || PreferenceUtils.getIdCard(activity) == 1) {
			refreshAccountInfo(activity);
			return;
		}
		Map<String, String> params = userParams(activity);
		// Sends back the resource id that saveResourceId kept from an earlier reply.
		params.put("resource_id", PreferenceUtils.getResourceId(activity));
		send(new ResourceIdCallback(this, activity), NetWorkAction.EVENT_GET_RESOURCE_ID, params, true);
	}

	/** Keeps the resource id the anti-addiction reply carries (data.resource_id). */
	static void saveResourceId(NetResponse response) {
		// A refused or empty reply leaves the stored resource id unchanged.
		if (response == null || response.getRet() != 0 || response.getData() == null) {
			return;
		}
		String resourceId = value(response.getData().toString(), "resource_id");
		// An empty id never overwrites the stored one.
		if (!StringUtils.isEmpty(resourceId)) {
			PreferenceUtils.setResourceId(BaseAnchorImpl.sAppContext, resourceId);
		}
	}

	/** Asks for the account info; AccountInfoCallback then finishes the login on activity. */
	public void refreshAccountInfo(Context activity) {
		getAccountInfo(new AccountInfoCallback(this, activity));
	}

	// ------------------------------------------------------------------ saved accounts

	/**
	 * Keeps a successful login: uid, token, user name and verification state from the reply's data
	 * go to the preferences, "lastUserlogin" becomes account&#&pwd&#&uid&#&login time, and the
	 * account is saved (most recent last) in the "userlist" preference and in its file.
	 */
	public void saveLoginResult(NetResponse response, String pwd, String account) {
		Context context = appContext();
		// Missing data is read as an empty string instead of failing here.
		String data = response.getData() == null ? "" : response.getData().toString();
		String uid = value(data, "uid");
		// A numeric uid may come back as a double, e.g. "10023.0".
		if (uid.contains(".")) {
			uid = uid.substring(0, uid.indexOf("."));
		}
		String token = value(data, "token");
		String username = value(data, "username");
		String phone = value(data, "phone");
		String idcard = value(data, "idcard");
		// An empty account means the server picked the name, as in registration with "".
		String name = StringUtils.isEmpty(account) ? username : account;
		String password = pwd == null ? "" : pwd;

		PreferenceUtils.setUid(context, uid);
		PreferenceUtils.setToken(context, token);
		// The display name falls back to the account name when the reply has no username.
		PreferenceUtils.setUserName(context, StringUtils.isEmpty(username) ? name : username);
		PreferenceUtils.setAccountName(context, name);
		// idcard missing or "0" stores 0 (not verified); any other value stores 1.
		PreferenceUtils.setIdCard(context, StringUtils.isEmpty(idcard) || "0".equals(idcard) ? 0 : 1);
		// Only a non-empty phone is stored, so a reply without one keeps the previous phone.
		if (!StringUtils.isEmpty(phone)) {
			PreferenceUtils.setPhone(context, phone);
		}
		// For example: "acc&#&pw&#&10023&#&<millis>"; addAccount relies on name first and password
		// second.
		PreferenceUtils.setLastUserLogin(context, name + RECORD_SEPARATOR + password + RECORD_SEPARATOR
				+ uid + RECORD_SEPARATOR + System.currentTimeMillis());
		SdkTtClient.setUserUniqueId(uid);

		AccountBean bean = new AccountBean(uid, phone, password, token, name);
		// putAccount skips an empty name, and the file is also written only when there is a name.
		putAccount(bean);
		if (!StringUtils.isEmpty(name)) {
			AccountFileUtils.saveAccountToFile(bean);
		}
	}

	/**
	 * Saves a new password of the logged-in user under account (a name or phone of that user);
	 * the "lastUserlogin" record follows when it names this account. Nothing is saved without a
	 * name.
	 */
	public void addAccount(String pwd, String account) {
		if (StringUtils.isEmpty(account)) {
			return;
		}
		Context context = appContext();
		// uid, phone and token come from the current session, so the account must belong to the
		// logged-in user.
		AccountBean bean = new AccountBean(PreferenceUtils.getUid(context), PreferenceUtils.getPhone(context),
				pwd, PreferenceUtils.getToken(context), account);
		putAccount(bean);
		AccountFileUtils.saveAccountToFile(bean);

		// An empty record splits into [""], which never equals the non-empty account.
		String[] record = PreferenceUtils.getLastUserLogin(context).split(RECORD_SEPARATOR);
		if (account.equals(record[0])) {
			StringBuilder sb = new StringBuilder(account).append(RECORD_SEPARATOR).append(pwd);
			// Fields from index 2 on (uid, login time) are kept; only the password is replaced.
			for (int i = 2; i < record.length; i++) {
				sb.append(RECORD_SEPARATOR).append(record[i]);
			}
			PreferenceUtils.setLastUserLogin(context, sb.toString());
		}
	}

	/** Forgets a saved account: memory, preference and file. */
	public void removeAccount(String account) {
		// The preference is rewritten only when the name was saved; the file is deleted either
		// way.
		if (accounts().remove(account) != null) {
			saveAccounts();
		}
		AccountFileUtils.delAccounts(account);
	}

	/**
	 * Adds an account found on the device or named by the server to the saved ones, before the
	 * others (it is not the most recent login). A known account only gains a missing password.
	 */
	public void addFoundAccount(AccountBean bean) {
		if (bean == null || StringUtils.isEmpty(bean.getName())) {
			return;
		}
		Map<String, AccountBean> saved = accounts();
		AccountBean known = saved.get(bean.getName());
		if (known == null) {
			// A LinkedHashMap cannot insert at the front, so the map is rebuilt with the new name
			// first.
			Map<String, AccountBean> merged = new LinkedHashMap<String, AccountBean>();
			merged.put(bean.getName(), bean);
			merged.putAll(saved);
			// Cleared and refilled in place, so a map already returned by getAccounts sees the
			// change.
			saved.clear();
			saved.putAll(merged);
		} else if (StringUtils.isEmpty(known.getPassword()) && !StringUtils.isEmpty(bean.getPassword())) {
			// Replacing an existing key keeps its place in the order.
			saved.put(bean.getName(), bean);
		} else {
			// Nothing changed, so nothing is written.
			return;
		}
		saveAccounts();
	}

	/** The saved account names, oldest first: the last one is the most recent login. */
	public List<String> getAccountNames() {
		// A copy, so changes to the list do not touch the saved accounts.
		return new ArrayList<String>(accounts().keySet());
	}

	/** The saved accounts by name, in the order of getAccountNames. */
	public Map<String, AccountBean> getAccounts() {
		// The live map itself, not a copy.
		return accounts();
	}

	/** Saves bean as the most recent account. */
	private void putAccount(AccountBean bean) {
		if (bean == null || StringUtils.isEmpty(bean.getName())) {
			return;
		}
		Map<String, AccountBean> saved = accounts();
		// Removing first moves an existing name to the end; a plain put would keep its old place.
		saved.remove(bean.getName());
		saved.put(bean.getName(), bean);
		saveAccounts();
	}

	private Map<String, AccountBean> accounts() {
		if (accounts == null) {
			// Assigned before parsing, so a malformed list keeps the entries read before the
			// error.
			accounts = new LinkedHashMap<String, AccountBean>();
			try {
				JSONArray list = new JSONArray(PreferenceUtils.getUserList(appContext()));
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.getJSONObject(i);
					AccountBean bean = new AccountBean(o.optString("uid"), o.optString("phone"),
							o.optString("pwd"), o.optString("token"), o.optString("name"));
					// A repeated name replaces the earlier bean but keeps the earlier position; a
					// missing name becomes "".
					accounts.put(bean.getName(), bean);
				}
			} catch (JSONException e) {
				// nothing saved yet
			}
		}
		return accounts;
	}

	private void saveAccounts() {
		JSONArray list = new JSONArray();
		try {
			// On a JSON error the entries built so far are still written below.
			for (AccountBean bean : accounts().values()) {
				JSONObject o = new JSONObject();
				// These keys must match the ones read in accounts().
				o.put("name", bean.getName());
				o.put("pwd", bean.getPassword());
				o.put("uid", bean.getUid());
				o.put("token", bean.getToken());
				o.put("phone", bean.getPhone());
				list.put(o);
			}
		} catch (JSONException e) {
			Logger.e("xy", "account list: " + e.getMessage());
		}
		PreferenceUtils.setUserList(appContext(), list.toString());
	}

	// ------------------------------------------------------------------ user centre

	/** 获取用户信息: data nick, phone, bundle ("1" = phone bound), idcard. */
	public void getUserInfo(NetCallback<NetResponse> callback) {
		getAccountInfo(callback);
	}

	/** 修改昵称 */
	public void changeNick(NetCallback<NetResponse> callback, String nick) {
		Map<String, String> params = userParams(appContext());
		params.put("nick", nick);
		send(callback, NetWorkAction.EVENT_CHANGE_NICK, params, true);
	}

	/** 实名认证红点: data.auth 1 = not verified yet. */
	public void getRealNameStatus(NetCallback<NetResponse> callback) {
		send(callback, NetWorkAction.EVENT_GET_FORUM_STATUS, userParams(appContext()), false);
	}

	private void getAccountInfo(NetCallback<NetResponse> callback) {
		send(callback, NetWorkAction.EVENT_GET_ACCOUNT_INFO, userParams(appContext()), false);
	}

	public void changePassword(NetCallback<NetResponse> callback, String oldPwd, String newPwd,
			String confirmPwd) {
		Map<String, String> params = userParams(appContext());
		params.put("old_pwd", oldPwd);
		params.put("pwd", newPwd);
		params.put("confirm_pwd", confirmPwd);
		send(callback, NetWorkAction.EVENT_CHANGE_PWD, params, true);
	}

	/** Asks for the SMS code that lets the logged-in user set a new password. */
	public void requestFindPasswordCode(NetCallback<NetResponse> callback, String phone) {
		Map<String, String> params = userParams(appContext());
		params.put("mobile", phone);
		send(callback, NetWorkAction.EVENT_FIND_MOBILE_GET_CODE, params, true);
	}

	public void resetPasswordByMobile(NetCallback<NetResponse> callback, String phone, String code,
			String newPwd) {
		Map<String, String> params = userParams(appContext());
		params.put("mobile", phone);
		params.put("code", code);
		params.put("pwd", newPwd);
		send(callback, NetWorkAction.EVENT_FIND_PWD_BY_MOBILE, params, true);
	}

	/** Asks for the SMS code that binds phone to the logged-in user. */
	public void requestBindMobileCode(NetCallback<NetResponse> callback, String phone) {
		Map<String, String> params = userParams(appContext());
		params.put("mobile", phone);
		send(callback, NetWorkAction.EVENT_BOUND_MOBILE_GET_CODE, params, true);
	}

	public void sendPhoneMessage(NetCallback<NetResponse> callback, String phone) {
		requestBindMobileCode(callback, phone);
	}

	public void bindMobile(NetCallback<NetResponse> callback, String phone, String code) {
		Map<String, String> params = userParams(appContext());
		params.put("mobile", phone);
		params.put("code", code);
		send(callback, NetWorkAction.EVENT_BOUND_MOBILE, params, true);
	}

	public void bindIdCard(NetCallback<NetResponse> callback, String realName, String idCard) {
		Map<String, String> params = userParams(appContext());
		params.put("real_name", realName);
		params.put("id_card", idCard);
		send(callback, NetWorkAction.EVENT_BIND_IDCARD, params, true);
	}

	/** Asks for the forum address of the logged-in user (data.url). */
	public void getForumUrl(NetCallback<NetResponse> callback) {
		send(callback, NetWorkAction.EVENT_GET_FORUM_URL, userParams(appContext()), false);
	}

	/** The gift list of the current role (data.cdk_list). */
	public void getGiftList(NetCallback<NetResponse> callback) {
		Context context = appContext();
		Map<String, String> params = userParams(context);
		params.put("role_id", PreferenceUtils.getRole_id(context));
		params.put("sid", PreferenceUtils.getSid(context));
		send(callback, NetWorkAction.EVENT_GET_GIFT_LIST, params, false);
	}

	/** Claims gift cid for the current role (data can_get, left). */
	public void claimGift(NetCallback<NetResponse> callback, String cid) {
		Context context = appContext();
		Map<String, String> params = userParams(context);
		params.put("cid", cid);
		params.put("role_id", PreferenceUtils.getRole_id(context));
		params.put("sid", PreferenceUtils.getSid(context));
		send(callback, NetWorkAction.EVENT_DO_GET_GIFT, params, true);
	}

	// ------------------------------------------------------------------ pages

	/** The user agreement. */
	public String getProtocolUrl() {
		return pageUrl("/page/protocol", false);
	}

	public String getHelpUrl() {
		return pageUrl("/page/help", false);
	}

	/** The game centre of the logged-in user. */
	public String getFloatGamesUrl() {
		return pageUrl("/page/games", true);
	}

	/** Customer service for the logged-in user. */
	public String getFloatServiceUrl() {
		return pageUrl("/page/service", true);
	}

	/** The pay history of the logged-in user. */
	public String getPayLogUrl() {
		return pageUrl("/page/paylog", true);
	}

	/**
	 * For example, appid 1001, uid 10023 and token t give BASE_URL +
	 * "/page/paylog?appid=1001&uid=10023&token=t".
	 */
	private String pageUrl(String path, boolean forUser) {
		Context context = appContext();
		StringBuilder url = new StringBuilder(BASE_URL).append(path)
				.append("?appid=").append(encode(PreferenceUtils.getAppid(context)));
		if (forUser) {
			url.append("&uid=").append(encode(PreferenceUtils.getUid(context)))
					.append("&token=").append(encode(PreferenceUtils.getToken(context)));
		}
		return url.toString();
	}

	private static String encode(String value) {
		try {
			// null is sent as an empty parameter; UTF-8 is always supported, so the catch is not
			// reached in practice.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	// ------------------------------------------------------------------ requests

	/** Posts params under action, signed while encryption is on; progress shows the wait dialog. */
	private void send(NetCallback<NetResponse> callback, NetWorkAction action, Map<String, String> params,
			boolean progress) {
		// Signing is decided per request, so a config reply affects only requests sent after it.
		Map<String, String> body = isEncrypt() ? AccountBase.sign(params) : params;
		HttpRequest<Map<String, String>, NetResponse> request =
				new HttpRequest<Map<String, String>, NetResponse>(callback, action);
		if (progress) {
			request.postWithProgress(BASE_URL, body);
		} else {
			request.post(BASE_URL, body);
		}
	}

	private boolean isEncrypt() {
		// Signed only while the preference is on and the server has not turned it off in this run.
		return !encryptDisabled && PreferenceUtils.isEncry(appContext());
	}

	/** What every request sends: app id, channel ad id and the device ids. */
	private static Map<String, String> baseParams(Context context) {
		// A new map on every call, so callers may add to it freely.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", PreferenceUtils.getAppid(context));
		params.put("ad", PreferenceUtils.getAds(context));
		params.put("did", PreferenceUtils.getDid(context));
		params.put("imei", PreferenceUtils.getIMEI(context));
		return params;
	}

	/** baseParams plus the logged-in user's uid and token. */
	private static Map<String, String> userParams(Context context) {
		Map<String, String> params = baseParams(context);
		params.put("uid", PreferenceUtils.getUid(context));
		params.put("token", PreferenceUtils.getToken(context));
		return params;
	}

	private static Context appContext() {
		// sAppContext has to be set before the first request or page address is built.
		return BaseAnchorImpl.sAppContext;
	}

	/** A string field of a JSON object; a missing key or a JSON null gives "". */
	private static String value(String json, String key) {
		String value = JsonUtils.getString(json, key);
		// A JSON null read as the text "null" turns into "".
		return "null".equals(value) ? "" : value;
	}
}
