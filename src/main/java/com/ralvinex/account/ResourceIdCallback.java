package com.ralvinex.account;

import android.content.Context;

import com.ralvinex.bean.NetResponse;
import com.ralvinex.dialog.AntiAddictionDialogFactory;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.YpfUtils;

final class ResourceIdCallback implements NetCallback<NetResponse> {
	
	final AccountManager manager;
	private final Context context;

	ResourceIdCallback(AccountManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	/**
	 * 返回防沉迷
	 */
	@Override
	public final void onSuccess(NetWorkAction netWorkAction, NetResponse response) {
		// 数据返回
		// The dialog appears only while this context is still the current one, but the resource id
		// is saved either way.
		if(YpfUtils.getCurrentContext() == context) {
			// 创建对话框
			AntiAddictionDialogFactory f = new AntiAddictionDialogFactory(context, response);
			f.createDialog().handleStatus();
		}
		AccountManager.saveResourceId(response);
	}

	
}
