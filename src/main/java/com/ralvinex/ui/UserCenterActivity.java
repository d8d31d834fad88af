package com.ralvinex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.fragment.AccountFragment;
import com.ralvinex.fragment.BaseFragment;
import com.ralvinex.fragment.CustomerFragment;
import com.ralvinex.fragment.ForumFragment;
import com.ralvinex.fragment.GameCenterFragment;
import com.ralvinex.fragment.GiftFragment;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.xy.xypay.utils.XYPaySDK;

/**
 * 用户中心
 *
 * Tabs account, forum, gift, customer service and game centre, each hosting its fragment, under a
 * bar with the account's own screens (bind phone, password, real name) and
 * the account switch. Opened on the tab given by the int extra "tab" (0 account, 1 forum, 2 gift,
 * 3 customer service, 4 game centre).
 */
public class UserCenterActivity extends BaseFragmentActivity implements View.OnClickListener, NetCallback<NetResponse> {

	/** The open user centre, which the screens opened from it close with their go_game button. */
	public static UserCenterActivity instance;

	/**
	 * The order is the tab index: position i is opened both by the extra "tab" = i and by
	 * selectTab(i).
	 */
	private static final String[] TAB_IDS = {"user_center_tab_account", "user_center_tab_forum",
			"user_center_tab_gift", "user_center_tab_customer", "user_center_tab_game"};

	/** Message that makes UserCenterHandler redraw bindPhoneIcon from phone. */
	int bindPhoneIconMessage = 0x10;
	/** The bound phone, "" when none. */
	String phone = "";
	View bindPhoneIcon;
	/**
	 * Created with the activity on the main thread, so its messages are handled there.
	 */
	private final Handler handler = new UserCenterHandler(this);
	private final TextView[] tabs = new TextView[TAB_IDS.length];
	/**
	 * -1 means no tab yet, so the first selectTab always builds a fragment.
	 */
	private int currentTab = -1;
	private ConfirmDialog switchDialog;

	private int id(String name) {
		return ResourceUtils.getResourceId(this, "id", name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so screens opened from here can close this activity.
		instance = this;
		setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_user_center"));
		bindPhoneIcon = findViewById(id("mg_user_bind_phone"));
		((TextView) findViewById(id("mg_user_account_tv"))).setText(PreferenceUtils.getAccountName(this));
		for (String name : new String[]{"mg_close_iv", "mg_user_bind_phone", "modify_pwd_ll", "user_center_real_name",
				"change_account_ll"}) {
			findViewById(id(name)).setOnClickListener(this);
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) findViewById(id(TAB_IDS[i]));
			tabs[i].setOnClickListener(this);
		}
		// An out-of-range value such as 7 or -1 falls back to the account tab.
		int tab = getIntent().getIntExtra("tab", 0);
		selectTab(tab >= 0 && tab < TAB_IDS.length ? tab : 0);
		// The phone may have been bound elsewhere since login: ask the server.
		if (NetworkUtils.isNetworkAvailable(this)) {
			AccountManager.getInstance().getUserInfo(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BindPhoneActivity stores a newly bound phone before it closes.
		String stored = PreferenceUtils.getPhone(this);
		// An empty stored phone leaves the current value untouched.
		if (!TextUtils.isEmpty(stored)) {
			phone = stored;
		}
		// The icon is redrawn on every resume, whether or not the phone changed.
		handler.sendEmptyMessage(bindPhoneIconMessage);
	}

	final void selectTab(int index) {
		// Tapping the open tab again keeps its fragment instead of rebuilding it.
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(ResourceUtils.getResourceId(this, "color",
					i == index ? "user_center_tab_selected" : "user_center_tab_text")));
		}
		BaseFragment fragment;
		switch (index) {
		case 1:
			fragment = new ForumFragment();
			break;
		case 2:
			fragment = new GiftFragment();
			break;
		case 3:
			fragment = new CustomerFragment();
			break;
		case 4:
			fragment = new GameCenterFragment();
			break;
		// The default also covers 0, the account tab.
		default:
			fragment = new AccountFragment();
			break;
		}
		// replace drops the previous tab's fragment, and commit applies the change later rather
		// than at once.
		getSupportFragmentManager().beginTransaction().replace(id("user_center_layout_parent"), fragment).commit();
	}

	@Override
	public void onClick(View v) {
		int clicked = v.getId();
		// Tabs are checked first, so a tab click never reaches the buttons below.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (clicked == id(TAB_IDS[i])) {
				selectTab(i);
				return;
			}
		}
		if (clicked == id("mg_close_iv")) {
			finish();
		} else if (clicked == id("mg_user_bind_phone")) {
			// Passed as the extra "phone", which is "" when no phone is known.
			startActivity(new Intent(this, BindPhoneActivity.class).putExtra("phone", phone));
		} else if (clicked == id("modify_pwd_ll")) {
			startActivity(new Intent(this, ModifyPwdActivity.class).putExtra("phone", phone));
		} else if (clicked == id("user_center_real_name")) {
			startActivity(new Intent(this, RealNameActivity.class));
		} else if (clicked == id("change_account_ll")) {
			// As on the account tab: "否" keeps the account, "是" switches.
			switchDialog = new ConfirmDialog(this);
			switchDialog.setTitleText("提示");
			switchDialog.setMessageText("确认是否切换账号？");
			switchDialog.setCancelable(true);
			switchDialog.addButton("否", new UserCenterYesListener(this, switchDialog));
			switchDialog.addButton("是", new UserCenterNoListener(this, switchDialog));
			switchDialog.show();
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse response) {
		// Only a successful account-info reply with data changes the phone; anything else is
		// ignored.
		if (action == NetWorkAction.EVENT_GET_ACCOUNT_INFO && response.getRet() == 0 && response.getData() != null) {
			phone = JsonUtils.getString(response.getData().toString(), "phone");
			// Stored as well, so onResume and BaseAnchorImpl's phone checks see the same value.
			PreferenceUtils.setPhone(this, phone);
			handler.sendEmptyMessage(bindPhoneIconMessage);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before its window goes away with the activity.
		if (switchDialog != null && switchDialog.isShowing()) {
			switchDialog.dismiss();
		}
		super.onDestroy();
		// A newer user centre may already have replaced instance, so only this activity's own
		// reference is cleared.
		if (instance == this) {
			instance = null;
		}
		// Asks for the floating ball again once the user centre closes.
		XYPaySDK.showFloatWindow(this);
	}
}
