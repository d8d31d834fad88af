/*
 * Binds a phone number to the current account. A code request validates the number, starts a
 * 60-second resend countdown and asks AccountManager to send a verification code. Binding sends
 * the number and the code. Replies come back through onSuccess, keyed by NetWorkAction. A
 * successful bind shows a tip, reports the result to the global callback, stores the phone and
 * closes the host activity. A failed code request ends the countdown early.
 */
package com.ralvinex.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.dialog.SelectAutonymDialog;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.bean.BindPhoneResult;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    EditText mEdPhone;
    EditText mEdSecurityCode;
    TextView mTvGetSecurityCode;
    CountDownTimer mCountDownTimer;
    LinearLayout mBindPhoneLayout;
    TextView mTvMsg;
    View titleView;

    /**
     * Holds the trimmed number captured at the latest click. onSuccess reads it after a successful
     * bind, so the stored number is this captured value, not the current field text.
     */
    String phone = "";

    @Override
    public void onClick(View v) {
        // View ids are resolved by name at runtime, so each branch compares against the id
        // ResourceUtils returns for that name.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_bindphone_get_security_code_tv")) {
            phone = mEdPhone.getText().toString().trim();
            if ("".equals(phone) || !StringUtils.isPhoneNumberValid(phone)) {
                ToastUtils.showToast(getActivity(), "手机号码为空或者格式不正确");
                return;
            }
            // The countdown starts before the request, so the button is disabled at once. If the
            // server answers with a nonzero code, onSuccess calls stopShowTimer to re-enable it.
            showTimer();
            AccountManager.getInstance().requestBindMobileCode(this, phone);
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_bindphone_bind_btn")) {
            phone = mEdPhone.getText().toString().trim();
            String securityCode = mEdSecurityCode.getText().toString();
            // Binding checks only that both fields are non-empty. The phone format check applies
            // only to the code request branch above.
            if ("".equals(phone) || "".equals(securityCode)) {
                ToastUtils.showTip(getActivity(), "手机号码和验证码不能为空");
                return;
            }
            AccountManager.getInstance().bindMobile(this, phone, securityCode);
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack")) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "xy_fragment_bind_phone"),
                container, false);
        mBindPhoneLayout = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "bind_phone_ll"));
        mEdPhone = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_bindphone_phone_ed"));
        mEdPhone.setOnFocusChangeListener(this);
        mEdSecurityCode = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_bindphone_security_code_ed"));
        mEdSecurityCode.setOnFocusChangeListener(this);
        mTvGetSecurityCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_bindphone_get_security_code_tv"));

        titleView=view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "title_layout"));
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack")).setOnClickListener(this);

        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_bindphone_get_security_code_tv")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_bindphone_bind_btn")).setOnClickListener(this);
        mTvMsg = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_bindphone_phone_ts"));
        // If no arguments were set, args is null and the next line throws. The empty catch then
        // leaves the hint and title at their layout defaults.
        try {
            Bundle args=getArguments();
            String show = args.getString("pwd", "");
            boolean isHideTitleView = getArguments().getBoolean("isHideTitleView", false);
            // Only the exact value "1" shows the hint. Any other value, including the empty
            // default, hides it.
            if (show.equals("1")) {
                mTvMsg.setVisibility(View.VISIBLE);
            } else {
                mTvMsg.setVisibility(View.GONE);
            }
            titleView.setVisibility(isHideTitleView? View.GONE:View.VISIBLE);
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after the first code request, so it may be null here. Cancelling
        // it stops onTick and onFinish from updating views after the fragment is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mBindPhoneLayout.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "color", "background"));
        }
    }

    @Override
    public void onSuccess(NetWorkAction action, NetResponse response) {
        switch (action) {
            case EVENT_BOUND_MOBILE:
				// A code of 0 means the bind succeeded. Any other code just shows the server
				// message.
				if (response.getCode() == 0) {
					try {
						ToastUtils.showTip(getActivity(), getActivity().getResources().getString(ResourceUtils.getResourceId(getActivity(), "string", "bind_success")));
                         String uid=PreferenceUtils.getUid(BaseAnchorImpl.sAppContext);
						BindPhoneResult bindPhoneResult = new BindPhoneResult(uid, true, phone);
						if (BaseAnchorImpl.bindPhoneCallback != null) {
							BaseAnchorImpl.bindPhoneCallback.onBindPhone(bindPhoneResult);
						}
						PreferenceUtils.setPhone(BaseAnchorImpl.sAppContext, phone);
							// The dialog activity is notified before finish() closes it.
							if (getActivity() instanceof SelectAutonymDialog) {
								((SelectAutonymDialog) getActivity()).notifySuccess();
							}
							if (getActivity() != null) {
								getActivity().finish();
							}
					} catch (Exception e) {
					}
				} else {
					ToastUtils.showTip(getActivity(), response.getMessage());
				}
                break;
            case EVENT_BOUND_MOBILE_GET_CODE:
                // Any nonzero code resets the resend button right away. The server message is
                // shown whether the request succeeded or not.
                if (response.getCode() != 0) {
                    stopShowTimer();
                }
                ToastUtils.showTip(getActivity(), response.getMessage());
                break;
            default:
                break;
        }
    }

    public void showTimer() {
        mTvGetSecurityCode.setEnabled(false);
        mTvGetSecurityCode.setTextColor(getActivity().getResources().getColor(ResourceUtils.getResourceId(getActivity(), "color", "gray")));
        // Runs for 60,000 ms in total and ticks every 1,000 ms.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onFinish() {
                mTvGetSecurityCode.setText("重新获取");
                mTvGetSecurityCode.setEnabled(true);
                mTvGetSecurityCode.setTextColor(getActivity().getResources().getColor(ResourceUtils.getResourceId(getActivity(), "color", "yellow")));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to the difference before the integer division. For example,
                // 59,950 ms left gives 59,850 / 1000 = 59, shown as "59s". Near the end, 1,050 ms
                // gives 950 / 1000 = 0, shown as "0s".
                int tick = (int) (millisUntilFinished - 100) / 1000;
                StringBuffer sb = new StringBuffer();
                sb.append(tick).append("s");
                mTvGetSecurityCode.setText(sb);
            }
        };
        mCountDownTimer.start();
    }

    public void stopShowTimer() {
        // No null check is made here, so this relies on showTimer having run first. onSuccess
        // reaches this only after a code request, and that click always starts the timer.
        mCountDownTimer.cancel();
        mTvGetSecurityCode.setText("重新获取");
        mTvGetSecurityCode.setEnabled(true);
        mTvGetSecurityCode.setTextColor(getActivity().getResources().getColor(ResourceUtils.getResourceId(getActivity(), "color", "yellow")));
    }

}
