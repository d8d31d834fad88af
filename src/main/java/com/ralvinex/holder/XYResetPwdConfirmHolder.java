/*
 * Shows a confirmation screen after a password reset: fillViewHolder inflates the layout into the
 * parent and initUI wires the next button, whose click calls AccountManager.reportLogin. Network
 * callbacks and update messages are ignored.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.ResourceUtils;

public class XYResetPwdConfirmHolder extends XYLayoutHolder implements
		View.OnClickListener {

	public XYResetPwdConfirmHolder(Context context) {
		super(context);
	}

	@Override
	public void fillViewHolder(ViewGroup parentView) {
		mParentView = parentView;
		mMyView = mInflater.inflate(ResourceUtils.getResourceId(getContext(),
				"layout", "xy_holder_reset_confirm"), null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, lp);
		initUI();
	}

	@Override
	protected void initUI() {
		// Only the next button gets a listener, so it is the only view onClick receives.
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id",
				"reg_next_tv")).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getResourceId(getContext(), "id",
				"reg_next_tv")) {
			AccountManager.getInstance().reportLogin(getContext());
		}

	}

	/**
	 * Empty, so any response delivered here has no effect.
	 */
	@Override
	public void onSuccess(NetWorkAction action, NetResponse response) {

	}

	@Override
	public void updataViewHolder(Message msg) {
	}

}
