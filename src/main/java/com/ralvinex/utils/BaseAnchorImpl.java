package com.ralvinex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.dialog.SelectAutonymDialog;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.service.FloatWindowService;
import com.ralvinex.ui.AccountDetailActivity;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.ui.LogoutActivity;
import com.xy.xypay.bean.BindPhoneResult;
import com.xy.xypay.bean.GameEventData;
import com.xy.xypay.bean.LoginResult;
import com.xy.xypay.inters.XYBindPhoneCallback;
import com.xy.xypay.inters.XYGameUrlCallback;
import com.xy.xypay.inters.XYLoginCallback;
import com.xy.xypay.inters.XYLogoutCallback;
import com.xy.xypay.inters.XYRecfectCallback;
import com.xy.xypay.utils.BaseAnchor;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's account side behind XYPaySDK: it opens the SDK screens, keeps the game's callbacks
 * where those screens find them, and reports the game's role and event data to the SDK server
 * through AccountManager.
 */
public class BaseAnchorImpl implements BaseAnchor {

	/** The application, set by init. */
	public static Context sAppContext;
	/** The game's login callback (login / changAccount); AccountInfoCallback answers 1001. */
	public static XYLoginCallback loginCallback;
	/** The game's logout callback; FloatWindowLauncher answers 1001 when the player leaves. */
	public static XYLogoutCallback logoutCallback;
	/** The game's bind-phone callback; BindPhoneFragment answers after a bind. */
	public static XYBindPhoneCallback bindPhoneCallback;
	/** The real-name gate of a payment; SelectAutonymDialog answers. */
	public static XYRecfectCallback xyRecfectCallback;
	/** True from a finished login until the account is switched. */
	public static boolean sIsLoginSuccess = false;
	/** The game's handler: what=1 (obj = uid) asks the game to switch account. */
	public static Handler mHandler;

	/** FloatWindowService was asked to show the ball and not yet to remove it. */
	private static boolean sFloatStarted = false;

	/** FloatWindowService's "operation" extra: build/show the ball, or remove it and stop. */
	private static final int FLOAT_SHOW = 100;
	private static final int FLOAT_HIDE = 101;

	@Override
	public void init(Application application) {
		sAppContext = application;
		// The config is requested here once, with the application as context.
		AccountManager.getInstance().getConfig(application);
	}

	@Override
	public boolean isInit() {
		// True once init has run; nothing here clears sAppContext afterwards.
		return sAppContext != null;
	}

	@Override
	public void login(Context mContext, XYLoginCallback _callback) {
		openLogin(mContext, _callback, false);
	}

	@Override
	public void changAccount(Context mContext, XYLoginCallback _callback) {
		// Cleared before the login screen opens, so userInfo and showFloatWindow refuse until the
		// new login finishes.
		sIsLoginSuccess = false;
		openLogin(mContext, _callback, true);
	}

	/**
	 * Opens the login screen, or answers 1000 at once when the manifest has no app id.
	 */
	private static void openLogin(Context context, XYLoginCallback callback, boolean changeAccount) {
		// Kept before the app-id check, so the screens opened next answer this call's callback.
		loginCallback = callback;
		if (TextUtils.isEmpty(PreferenceUtils.getAppid(context))) {
			LoginResult result = new LoginResult();
			result.setCode(1000);
			result.setMessage("APP_ID未在AndroidManifest.xml中配置");
			callback.onLogin(result);
			return;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// The login screen reads this key, spaces included, so it must stay exactly as written.
		intent.putExtra("is change account", changeAccount);
		start(context, intent);
	}

	@Override
	public void logout(Context mContext, XYLogoutCallback _callback) {
		// Kept before the screen opens, so the answer reaches this call's callback.
		logoutCallback = _callback;
		start(mContext, new Intent(mContext, LogoutActivity.class));
	}

	@Override
	public void userInfo(Context mContext) {
		if (!sIsLoginSuccess) {
			ToastUtils.show(mContext, "请先登录");
			return;
		}
		// Hidden after the user centre opens; UserCenterActivity asks for the ball again in its
		// onDestroy.
		FloatWindowLauncher.launch(mContext, 0);
		hideFloatWindow(mContext);
	}

	/**
	 * Only for a logged-in player, and only while the server's "float" switch is on (0, as for the
	 * server's other switches: encrypt and one_key are on at 0).
	 */
	@Override
	public void showFloatWindow(Context mContext) {
		// Only 0 means on, so any other value, such as 1, keeps the ball off.
		if (!sIsLoginSuccess || PreferenceUtils.isFloatOpen(mContext) != 0) {
			return;
		}
		// Marked before the service starts, so a hide that follows still reaches the service.
		sFloatStarted = true;
		floatOperation(mContext, FLOAT_SHOW);
	}

	/**
	 * Every SDK screen hides the ball when it resumes; the service is only told when it shows one,
	 * since starting it builds a ball.
	 */
	@Override
	public void hideFloatWindow(Context mContext) {
		if (!sFloatStarted) {
			return;
		}
		sFloatStarted = false;
		floatOperation(mContext, FLOAT_HIDE);
	}

	private static void floatOperation(Context context, int operation) {
		Intent intent = new Intent(context, FloatWindowService.class);
		intent.putExtra("operation", operation);
		// Each startService call delivers one operation as a new start command.
		context.startService(intent);
	}

	/**
	 * Opens the bind-phone screen; a player with a bound phone is answered at once.
	 */
	@Override
	public void showBindPhone(Context mContext, XYBindPhoneCallback _callback) {
		// Kept even when answered at once, so it stays the latest bind-phone callback.
		bindPhoneCallback = _callback;
		String phone = PreferenceUtils.getPhone(mContext);
		if (!TextUtils.isEmpty(phone)) {
			// The arguments are uid, bound and phone; bound is true here because a phone is
			// stored.
			_callback.onBindPhone(new BindPhoneResult(PreferenceUtils.getUid(mContext), true, phone));
			return;
		}
		Intent intent = new Intent(mContext, AccountDetailActivity.class);
		intent.putExtra("account fragment type", 5);
		start(mContext, intent);
	}

	/** Answers with the phone stored at login (or bound since), without a screen. */
	@Override
	public void getBindPhone(Context mContext, XYBindPhoneCallback xyBindPhoneCallback) {
		String phone = PreferenceUtils.getPhone(mContext);
		// bound is false whenever the stored phone is null or empty.
		xyBindPhoneCallback.onBindPhone(new BindPhoneResult(PreferenceUtils.getUid(mContext), !TextUtils.isEmpty(phone), phone));
	}

	/**
	 * A player with a verified id card and a bound phone passes at once (SelectAutonymDialog would
	 * show nothing for them); the others get the real-name / bind-phone dialog, which answers.
	 */
	@Override
	public void reflectRealName(Context mContext, XYRecfectCallback _callback) {
		// Kept before the check, so the dialog finds it when it answers.
		xyRecfectCallback = _callback;
		if (isComplete(mContext)) {
			_callback.onSuccess();
			return;
		}
		start(mContext, new Intent(mContext, SelectAutonymDialog.class));
	}

	/**
	 * The server's "auth_pay" switch: 1 the check is required (closing the dialog refuses the
	 * payment), 0 it is offered (closing lets the payment go on), 2 (the default) no check. A player
	 * who has both id card and phone needs none.
	 */
	@Override
	public boolean isRealNamePermission() {
		// Example: auth_pay 0 with a verified id card but no phone gives true.
		return PreferenceUtils.isRealNamePayOpen(sAppContext) != 2 && !isComplete(sAppContext);
	}

	private static boolean isComplete(Context context) {
		// Both conditions must hold: getIdCard equal to 1 and a non-empty stored phone.
		return PreferenceUtils.getIdCard(context) == 1 && !TextUtils.isEmpty(PreferenceUtils.getPhone(context));
	}

	/**
	 * The game passes (role id, server id, role name, create time) in these places, whatever the
	 * parameter names say (MainActivity's RALLEROCreateRole).
	 */
	@Override
	public void createRole(String roleId, String serverId, String roleName, String createTime) {
		// The role is stored locally before the request, so the gift list uses it whatever the
		// request returns.
		keepRole(roleId, serverId, roleName);
		Map<String, String> values = roleValues(roleId, serverId, roleName, createTime);
		AccountManager.getInstance().createRole(values);
	}

	/** As createRole, then level and occupation (MainActivity's RALLERORoleLogin). */
	@Override
	public void roleLogin(String roleId, String serverId, String roleName, String createTime, String level, String occupation) {
		keepRole(roleId, serverId, roleName);
		Map<String, String> values = roleValues(roleId, serverId, roleName, createTime);
		put(values, "level", level);
		put(values, "occupation", occupation);
		AccountManager.getInstance().roleLogin(values);
	}

	/** The role the gift list claims for (GiftAdapter, GiftGetClickListener, GiftDetailFragment). */
	private static void keepRole(String roleId, String serverId, String roleName) {
		// An empty value keeps the one stored before, so a partial call never clears a field.
		if (!TextUtils.isEmpty(roleId)) {
			PreferenceUtils.setRole_id(sAppContext, roleId);
		}
		if (!TextUtils.isEmpty(serverId)) {
			PreferenceUtils.setSid(sAppContext, serverId);
		}
		if (!TextUtils.isEmpty(roleName)) {
			PreferenceUtils.setRoleName(sAppContext, roleName);
		}
	}

	private static Map<String, String> roleValues(String roleId, String serverId, String roleName, String createTime) {
		// These keys use "sid", while gameEventData sends "server_id" for the same value.
		Map<String, String> values = new HashMap<String, String>();
		put(values, "role_id", roleId);
		put(values, "sid", serverId);
		put(values, "role_name", roleName);
		put(values, "create_time", createTime);
		return values;
	}

	/** Values the game left out (null) are not sent. */
	private static void put(Map<String, String> values, String key, String value) {
		// Empty strings are still sent; only null is dropped.
		if (value != null) {
			values.put(key, value);
		}
	}

	@Override
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** Activates this install once (AccountManager keeps the "activation" flag). */
	@Override
	public void hotActivation(Context context, String token) {
		AccountManager.getInstance().hotActivation(token);
	}

	/**
	 * The game passes the uid first. The request is made on the main thread, so the reply (data.url)
	 * reaches the callback there; a refusal shows the server's message.
	 */
	@Override
	public void getH5GameUrl(final String uid, final String token, final XYGameUrlCallback callback) {
		// A call from another thread re-enters here on the main thread and returns at once.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					getH5GameUrl(uid, token, callback);
				}
			});
			return;
		}
		AccountManager.getInstance().getGameUrl(uid, token, new NetCallback<NetResponse>() {
			@Override
			public void onSuccess(NetWorkAction action, NetResponse response) {
				// The callback is called only when ret is 0 and data is present; a refusal never
				// reaches it.
				if (response.getRet() == 0 && response.getData() != null) {
					callback.onGameUrlGetDone(JsonUtils.getString(response.getData().toString(), "url"));
				} else {
					ToastUtils.show(sAppContext, response.getMsg());
				}
			}
		});
	}

	@Override
	public void createRolePage() {
		AccountManager.getInstance().createRolePage();
	}

	/** Sends the fields the game filled in; a role in the event becomes the gift role too. */
	@Override
	public void gameEventData(GameEventData data) {
		keepRole(data.role_id, data.server_id, data.role_name);
		Map<String, String> values = new HashMap<String, String>();
		put(values, "role_id", data.role_id);
		put(values, "role_name", data.role_name);
		put(values, "server_id", data.server_id);
		put(values, "server_name", data.server_name);
		put(values, "level", data.level);
		put(values, "job", data.job);
		put(values, "data_type", data.data_type);
		put(values, "diamonds", data.diamonds);
		put(values, "content", data.content);
		put(values, "chat_type", data.chat_type);
		AccountManager.getInstance().gameEventData(values);
	}

	/** In the interface's order (level, role id, current server, server name, vip level). */
	@Override
	public void clickCreateRole(String playerLevel, String roleId, String currentServerName, String serverName, String vipLevel) {
		// clickValues takes the current server name first, so these arguments must stay in step
		// with its parameters.
		AccountManager.getInstance().clickCreateRole(clickValues(currentServerName, playerLevel, roleId, serverName, vipLevel));
	}

	@Override
	public void clickBeginGame(String playerLevel, String roleId, String currentServerName, String serverName, String vipLevel) {
		AccountManager.getInstance().clickBeginGame(clickValues(currentServerName, playerLevel, roleId, serverName, vipLevel));
	}

	private static Map<String, String> clickValues(String currentServerName, String playerLevel, String roleId, String serverName, String vipLevel) {
		Map<String, String> values = new HashMap<String, String>();
		put(values, "current_server_name", currentServerName);
		put(values, "level", playerLevel);
		put(values, "role_id", roleId);
		put(values, "server_name", serverName);
		put(values, "vip_level", vipLevel);
		return values;
	}

	/** Screens opened from the application context need a task of their own. */
	private static void start(Context context, Intent intent) {
		// A non-Activity context cannot start an activity into an existing task, so startActivity
		// fails without NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
