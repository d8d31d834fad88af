/*
 * Shows the account name and, when given, a phone number on a security screen, and pops the back
 * stack when the title back image is clicked.
 */
package com.ralvinex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritia.event.Event;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;

public class AccountSecurityFragment extends BaseFragment implements View.OnClickListener {
	TextView mTvAccount;
	TextView mTvPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "xy_fragment_account_security"), container,
				false);

		mTvAccount = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id",
				"fragment_accountsecurity_account_tv"));
		mTvPhone = (TextView) view
				.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_accountsecurity_phone_tv"));

		// 点击监听
		view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack")).setOnClickListener(this);
		initViews();
		return view;
	}

	/**
	 * Arguments must be set: the phone line is written only when the "phone" argument is non-null,
	 * otherwise the layout text stays; the account line is the "account" string followed by the
	 * stored account name.
	 */
	void initViews() {
		if (getArguments().getString("phone") != null) {
			mTvPhone.setText(new StringBuffer().append(
					getActivity().getResources().getString(ResourceUtils.getResourceId(getActivity(), "string", "phone_number")))
					.append(getArguments().getString("phone")));
		}
		mTvAccount.setText(new StringBuffer().append(
				getActivity().getResources().getString(ResourceUtils.getResourceId(getActivity(), "string", "account")))
				.append(PreferenceUtils.getAccountName(getActivity())));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack")) {// 返回
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * Both callbacks are empty, so events and network replies change nothing on this screen.
	 */
	@Override
	public void onEvent(Event event) {

	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse response) {
	}

}
