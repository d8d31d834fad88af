/*
 * Shows a fixed-size panel with a spinning loading image while an automatic login check runs.
 * Building the panel resets the stored role id and sid, reports an upgrade, starts the rotation
 * and schedules mCheckLoginRunnable after SLEEP_TIME. The runnable passes this holder to
 * AccountManager.checkLogin, and onSuccess handles the EVENT_CHECK_LOGIN result by reporting the
 * login or posting VIEW_LOGIN. The change-account button cancels the pending check and posts
 * VIEW_LOGIN directly. fillViewHolder must run before removeViewHolder, which uses the image and
 * animation created in initUI.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.DisplayUtils;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * 登陆加载界面
 */
public class XYLoginLoadingHolder extends XYLayoutHolder implements
		View.OnClickListener {

	/**
	 * 停留时间
	 */
	private static final int SLEEP_TIME = 500;
	/**
	 * handler
	 */
	private Handler mHandler = new Handler();
	/**
	 * 加载图片
	 */
	private ImageView mImgLoading;
	/**
	 * 切换账号
	 */
	private Button mBtnChangeAccount;
	/**
	 * 旋转动画
	 */
	private RotateAnimation mRotateAnim;
	/**
	 * 检查是否登陆
	 */
	private Runnable mCheckLoginRunnable = new Runnable() {

		@Override
		public void run() {
			// With no network only a toast is shown and the runnable is not posted again, so the
			// check does not retry by itself.
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showToast(getContext(), "请先连接网络");
			} else {
				AccountManager.getInstance().checkLogin(XYLoginLoadingHolder.this);
			}
		}
	};

	public XYLoginLoadingHolder(Context context) {
		super(context);

	}

	@Override
	public void fillViewHolder(ViewGroup parentView) {
		mParentView = parentView;

		// The layout is looked up by type and name at runtime instead of through a generated
		// constant.
		final int layoutId = ResourceUtils.getResourceId(getContext(), "layout",
				"xy_holder_login_loading");

		// Inflated with a null root, so its size comes only from the params given to addView.
		mMyView = mInflater.inflate(layoutId, null);

		// 278 by 98 dp, converted to pixels for the device density.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				DisplayUtils.dp2px(getContext(), 278),
				DisplayUtils.dp2px(getContext(), 98));

		mParentView.addView(mMyView, params);

		initUI();
	}

	protected void initUI() {
		// Each time the panel is built, role id and sid are set to empty strings before the login
		// check is scheduled.
		PreferenceUtils.setRole_id(BaseAnchorImpl.sAppContext, "");
		PreferenceUtils.setSid(BaseAnchorImpl.sAppContext, "");

		AccountManager.getInstance().reportUpgrade();

		if (PreferenceUtils.isUseBetaPlugin(getContext())) {
			if (Logger.isDebug()) {
				ToastUtils.showTip(getContext(), "已进入调试模式，日志已开启");
			} else {
				ToastUtils.showTip(getContext(), "已进入调试模式，日志未开启");
			}
		}

		int id = ResourceUtils.getResourceId(getContext(), "id",
				"loginloading_holder_loading_iv");
		mImgLoading = (ImageView) mMyView.findViewById(id);

		int buttonId = ResourceUtils.getResourceId(getContext(), "id",
				"loginloading_holder_change_account_btn");
		mBtnChangeAccount = (Button) mMyView.findViewById(buttonId);
		mBtnChangeAccount.setOnClickListener(this);

		// Pivots at half the image's own width and height, so it turns about its centre; one full
		// turn every 1500 ms at constant speed, repeating until cleared.
		mRotateAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnim.setRepeatCount(Animation.INFINITE);
		mRotateAnim.setDuration(1500);
		mRotateAnim.setInterpolator(new LinearInterpolator());

		mImgLoading.startAnimation(mRotateAnim);

		// The handler was created when the holder was constructed, so it runs the check on that
		// thread's looper after 500 ms.
		mHandler.postDelayed(mCheckLoginRunnable, SLEEP_TIME);
	}

	@Override
	public void updataViewHolder(Message msg) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The button id is resolved by name on each click and compared with the clicked view's id.
		if (id == ResourceUtils.getResourceId(getContext(), "id",
				"loginloading_holder_change_account_btn")) {
			AccountManager.skipNextAccountInfo = true;
			// 切号的话，则应该停止登陆
			mHandler.removeCallbacks(mCheckLoginRunnable);
			Event event = Event.CreateEvent(EventEnum.VIEW_LOGIN);
			EventBus.getDefault().post(event);
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse resp) {
		switch (action) {
		case EVENT_CHECK_LOGIN:
			// Code 0 reports the login; any other code sends the user to the login view. Other
			// actions are ignored.
			if (resp.getCode() == 0) {
				AccountManager.getInstance().reportLogin(getContext());
			} else {
				Event event = Event.CreateEvent(EventEnum.VIEW_LOGIN);
				EventBus.getDefault().post(event);
			}
			break;
		}
	}

	/**
	 * Stops the endless rotation when the holder is removed, and a pending mCheckLoginRunnable with
	 * it.
	 */
	public void removeViewHolder() {
		// Removing the callback here stops a check that has not yet fired from running after the
		// panel is gone.
		super.removeViewHolder();
		mHandler.removeCallbacks(mCheckLoginRunnable);

		mImgLoading.clearAnimation();
		mRotateAnim.cancel();
	}

}
