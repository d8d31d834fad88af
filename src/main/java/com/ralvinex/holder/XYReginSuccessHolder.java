/*
 * Shows the account and password produced by registration inside a parent view, with two buttons:
 * save writes a PNG screenshot of the activity window to external storage, and close hands off to
 * AccountManager.reportLogin. fillViewHolder must run first, because it inflates the layout and
 * lets initUI bind the text views and listeners that the other methods read. onSuccess handles a
 * login response by storing it together with the displayed account and password.
 */
package com.ralvinex.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

public class XYReginSuccessHolder extends XYLayoutHolder implements
		View.OnClickListener {

	/**
	 * Set by initUI, so they stay null until fillViewHolder has run and showAccountPwdInfo would
	 * throw if called earlier.
	 */
	private TextView mGameName, mGameAccount, mGamePwd;

	public XYReginSuccessHolder(Context context) {
		super(context);
	}

	@Override
	public void fillViewHolder(ViewGroup parentView) {
		mParentView = parentView;
		// The layout is found by name at runtime and inflated without a parent, so the
		// MATCH_PARENT params below set its size.
		mMyView = mInflater.inflate(ResourceUtils.getResourceId(getContext(),
				"layout", "xy_holder_regin_success"), null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, lp);
		initUI();
	}

	@Override
	protected void initUI() {
		mGameName = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(
				this.getContext(), "id", "game_name_tv"));
		mGameAccount = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(
				this.getContext(), "id", "game_account_tv"));
		mGamePwd = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(
				this.getContext(), "id", "game_pwd_tv"));
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id",
				"reg_save_tv")).setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id",
				"reg_close_tv")).setOnClickListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Both ids are looked up by name on every click and compared with the clicked view's id;
		// clicks on any other view do nothing.
		if (v.getId() == ResourceUtils.getResourceId(getContext(), "id",
				"reg_save_tv")) {
			screenshot();
		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id",
				"reg_close_tv")) {
			AccountManager.getInstance().reportLogin(getContext());
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse response) {
		switch (action) {
		case EVENT_LOGIN:
			// Code 0 is success; the saved credentials are read back from the text views, so they
			// are whatever showAccountPwdInfo last set.
			if (response.getCode() == 0) {
				String gamepwd = mGamePwd.getText().toString();
				String gameaccount = mGameAccount.getText().toString();
		

				AccountManager.getInstance().saveLoginResult(response, gamepwd,gameaccount);

				AccountManager.getInstance().reportLogin(getContext());

			} else {
				ToastUtils.showToast(getContext(), response.getMsg() + "");
			}
			break;
		}
	}

	/** 设置账号 */
	public void showAccountPwdInfo(String account, String pwd) {
		mGameAccount.setText(account);
		mGamePwd.setText(pwd);
	}

	/** 截屏保存图片到本地 */
	private void screenshot() {
		try {
			// The cast assumes the holder was built with an Activity context; any other context
			// throws into the catch below, which reports failure.
			View view = ((Activity) getContext()).getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bmp = view.getDrawingCache();

			if (bmp != null) {
				// 创建一个文件，保存截屏图片，并保存到SD卡的根目录
				String sdRoot = Environment.getExternalStorageDirectory()
						.getPath();
				// The name is the current epoch milliseconds under the storage root, giving a path
				// like root/<millis>.png.
				String fileName = sdRoot + File.separator
						+ System.currentTimeMillis() + ".png";
				File f = new File(fileName);
				FileOutputStream fos = new FileOutputStream(f);
				try {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					// The stream is closed even if compress or flush throws, and the exception
					// still reaches the outer catch.
					fos.close();
				}

				// Asks the media scanner to index the new file so gallery apps can see it.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(f));
				getContext().sendBroadcast(intent);
			} else {
				// The null-bitmap, exception and success paths each show a toast and then call
				// reportLogin, so tapping save moves on whatever the result.
				ToastUtils.showToast(getContext(), "保存失败");
				AccountManager.getInstance().reportLogin(getContext());
				return;
			}

			ToastUtils.showToast(getContext(), "保存成功");
			AccountManager.getInstance().reportLogin(getContext());
		} catch (Exception e) {
			ToastUtils.showToast(getContext(), "保存失败");
			AccountManager.getInstance().reportLogin(getContext());
		}

	}

	/***
	 * 游戏注册成功，进行登录
	 */
	private void login() {
		String gameaccount = mGameAccount.getText().toString();
		String gamepwd = mGamePwd.getText().toString();

		// Needs a non-empty account and password plus a network connection; accountLogin gets this
		// holder as its callback, so the response comes back through onSuccess.
		if (gameaccount != null && !gameaccount.equals("") && gamepwd != null
				&& !gamepwd.equals(""))
		{
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showToast(getContext(), "请先连接网络");
			} else {
				AccountManager.getInstance().accountLogin(this, gameaccount,gamepwd);
			}

		} else {

			ToastUtils.showHint(getContext(), "账号或密码为空，请重新获取");
		}
	}

	@Override
	public void updataViewHolder(Message msg) {
	}

}
