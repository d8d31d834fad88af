/*
 * Lets the signed-in user change their password: it shows the stored user name, collects the
 * current, new and confirmation passwords, checks them on submit and passes them to
 * AccountManager.changePassword with this fragment as the callback target. When the reply arrives
 * in onSuccess with code 0, the returned token is stored, the confirmed password is recorded
 * through AccountManager under both the returned phone and user name, and the host activity is
 * finished. Views are found by resource name through ResourceUtils, so the layout must use exactly
 * these id strings.
 */
package com.ralvinex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * 修改密码
 */
public class ChangePwdFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener
{
	/**
	 * Bound in onCreateView; onSuccess reads mEdConfirmNewPwd again when the reply arrives, so the
	 * text in the field at that moment is what gets recorded.
	 */
	EditText mEdCurrentPwd, mEdNewPwd, mEdConfirmNewPwd;
	TextView mTvAccountTip;
	LinearLayout mChangePwdLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "xy_fragment_change_pwd"), container, false);
		mChangePwdLayout = (LinearLayout) root.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "change_pwd_ll"));
		mTvAccountTip = (TextView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_changepwd_account_tip_tv"));
		mEdCurrentPwd = (EditText) root.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_changepwd_current_pwd_ed"));
		// All three password fields share this fragment as focus listener, so focusing any of them
		// triggers onFocusChange.
		mEdCurrentPwd.setOnFocusChangeListener(this);
		mEdNewPwd = (EditText) root.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_changepwd_new_pwd_ed"));
		mEdNewPwd.setOnFocusChangeListener(this);
		mEdConfirmNewPwd = (EditText) root.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_changepwd_confirm_new_pwd_ed"));
		mEdConfirmNewPwd.setOnFocusChangeListener(this);
		// The back image and the submit button share one onClick, which tells them apart by
		// comparing resolved ids.
		root.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack")).setOnClickListener(this);
		root.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_changepwd_submit_btn")).setOnClickListener(this);
		// initViews writes into mTvAccountTip, so it has to run after the lookups above.
		initViews();
		return root;
	}

	@Override
	public void onSuccess(NetWorkAction action, NetResponse response)
	{
		switch (action)
		{
		case EVENT_CHANGE_PWD:
			// Code 0 is success; any other code shows the server's message and leaves the screen
			// open.
			if (response.getCode() == 0)
			{
				// Each field is parsed separately from the string form of the response data.
				String token = JsonUtils.getString(response.getData().toString(), "token");
				String usernameData = JsonUtils.getString(response.getData().toString(), "username");
				String phone = JsonUtils.getString(response.getData().toString(), "phone");
				PreferenceUtils.setToken(getActivity(), token);
				String pwdString = mEdConfirmNewPwd.getText().toString();
				// Both branches add the same two entries and differ only in order: phone first
				// when the stored user name matches the returned one, user name first otherwise.
				if (TextUtils.equals(PreferenceUtils.getUserName(getActivity()), usernameData))
				{
					AccountManager.getInstance().addAccount(pwdString, phone);
					AccountManager.getInstance().addAccount(pwdString, usernameData);
				}
				else
				{
					AccountManager.getInstance().addAccount(pwdString, usernameData);
					AccountManager.getInstance().addAccount(pwdString, phone);
				}
				ToastUtils.showToast(getActivity(), "修改密码成功");
				// Success closes the whole host activity, unlike the back button, which only pops
				// the back stack.
				getActivity().finish();
			}
			else
			{
				ToastUtils.showErrorToast(getActivity(), response.getMessage());
			}
			break;
		default:
			break;
		}
	}

	void initViews()
	{
		// Builds the tip as the string resource followed by the stored user name, e.g. prefix +
		// "user01".
		String s = new StringBuffer().append(getActivity().getResources().getString(ResourceUtils.getResourceId(getActivity(), "string", "your_account_is"))).append(PreferenceUtils.getUserName(getActivity())).toString();
		mTvAccountTip.setText(s);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_changepwd_submit_btn"))
		{
			String currentPwd = mEdCurrentPwd.getText().toString();
			String newPwd = mEdNewPwd.getText().toString();
			String confirmNewPwd = mEdConfirmNewPwd.getText().toString();
			// Checks run in order and only the first failing one shows a toast: "abc"/"abc"/"abc"
			// hits the same-as-old check, while "abc"/"x1"/"x2" reaches the mismatch check.
			if (currentPwd.isEmpty())
			{
				ToastUtils.showToast(getActivity(), "请输入当前密码");
			}
			else if (newPwd.isEmpty() || confirmNewPwd.isEmpty())
			{
				ToastUtils.showToast(getActivity(), "请输入新密码");
			}
			else if (currentPwd.equals(newPwd))
			{
				ToastUtils.showToast(getActivity(), "新密码与旧密码一样");
			}
			else if (!newPwd.equals(confirmNewPwd) || newPwd == null)
			{
				ToastUtils.showToast(getActivity(), "新密码不同或者为空");
			}
			else
			{
				// Only reached when all fields are filled, the new password differs from the
				// current one and both new entries match.
				AccountManager.getInstance().changePassword(this, currentPwd, newPwd, confirmNewPwd);
			}
		}

		else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack"))
		{
			getFragmentManager().popBackStack();
		}

	}

	/**
	 * Splits the stored last-login record on "&#&" and returns the second field only when there
	 * are at least three fields, so "u&#&p&#&x" gives "p"; an empty record, fewer fields or an
	 * exception give "".
	 */
	private String getCurrentPwd()
	{
		String pwds = "";
		try
		{
			String lastUserLogin = PreferenceUtils.getLastUserLogin(getActivity());
			if (!TextUtils.isEmpty(lastUserLogin))
			{
				String[] userInfos = lastUserLogin.split("&#&");
				if (userInfos != null && userInfos.length > 2)
				{
					pwds = userInfos[1];
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return pwds;
	}

	/**
	 * 焦点变化回调，获得焦点时设置布局背景
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Only gaining focus changes the background; losing focus leaves it, so once set it stays
		// for the life of the view.
		if (hasFocus)
		{
			mChangePwdLayout.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "color", "background"));
		}
	}
}
