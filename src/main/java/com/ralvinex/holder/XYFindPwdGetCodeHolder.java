/*
 * Handles a password-recovery step that sends a verification code to a phone number and then
 * checks the code the user enters. fillViewHolder inflates the layout into the parent and must run
 * before any click, because initUI binds the fields and listeners that onClick uses. onClick
 * checks connectivity and input, then passes requests to AccountManager with this holder as the
 * callback. onSuccess receives the results: a sent code starts a 60-second resend countdown, and a
 * passed check posts a reset-view event carrying the phone and code. The back control posts an
 * event that returns to the login view.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.ui.HelpActivity;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;

public class XYFindPwdGetCodeHolder extends XYLayoutHolder implements View.OnClickListener {
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private Button mBtnVerifyId;
    private String mFrom;
    private String mPhone;
    private String mCode;
    /**
     * Package-private so that CodeCountDownTimer can change its text and enabled state.
     */
    TextView mTvGetCode;
    private EditText mEditPhone;
    private TextView mTvBackLogin;
    private TextView mTvOtherWay;

    public XYFindPwdGetCodeHolder(Context context) {
        super(context);

    }

    @Override
    public void fillViewHolder(ViewGroup viewGroup) {
        this.mParentView = viewGroup;
        // Inflated without a parent, so the layout's root params are dropped and the MATCH_PARENT
        // params below are used instead.
        this.mMyView = this.mInflater
                .inflate(ResourceUtils.getResourceId(getContext(), "layout", "xy_holder_find_pwd_get_code"), null);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, layoutParams);
        // initUI looks views up in mMyView, so it can only run after inflation.
        initUI();

    }

    @Override
    public void updataViewHolder(Message msg) {

    }

    @Override
    protected void initUI() {
        mPhoneEt = mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_reg_account_et"));
        mCodeEt = mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_reg_mobile_et"));
        mTvGetCode =
                mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "reg_mobile_code_tv"));
        mTvGetCode.setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "reg_next_tv")).setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "iv_back")).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Connectivity is checked before the phone number, so an offline user sees the network
        // message even if the number is bad.
        if (view.getId() == ResourceUtils.getResourceId(getContext(), "id", "reg_mobile_code_tv")) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showToast(getContext(), "请先连接网络");
            } else {
                // Trimmed before validation, so leading or trailing spaces do not fail the format
                // check.
                String phoneNum = mPhoneEt.getText().toString().trim();
                if (!StringUtils.isPhoneNumberValid(phoneNum)) {
                    ToastUtils.showErrorToast(getContext(), "手机号码为空或者格式不正确");
                } else if (!NetworkUtils.isNetworkConnected(getContext())) {// 判断网络
                    ToastUtils.showToast(getContext(), "请先连接网络");
                } else {
                    // 发送验证码
                    AccountManager.getInstance().requestPasswordResetCode(this, phoneNum);
                }
            }
        } else if (view.getId() == ResourceUtils.getResourceId(getContext(), "id", "findpwd_holder_return_login_tv")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
        } else if (view.getId() == ResourceUtils.getResourceId(getContext(), "id", "findpwd_holder_other_way_find_tip_tv")) {
            Intent intent = new Intent(getContext(), HelpActivity.class);
            getContext().startActivity(intent);
        } else if (view.getId() == ResourceUtils.getResourceId(getContext(), "id", "reg_next_tv")) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showToast(getContext(), "请先连接网络");
            } else {
                // 验证码
                mPhone = mPhoneEt.getText().toString().trim();
                // Phone and code are kept in fields rather than locals because onSuccess posts
                // exactly these submitted values once the check passes, even if the inputs are
                // edited meanwhile.
                mCode = mCodeEt.getText().toString().trim();
                if (!StringUtils.isPhoneNumberValid(mPhone)) {
                    ToastUtils.showErrorToast(getContext(), "手机号码为空或者格式不正确");
                } else if (TextUtils.isEmpty(mCode)) {
                    ToastUtils.showErrorToast(getContext(), "请输入验证码");
                } else {
                    AccountManager.getInstance().checkPasswordCode(this, mPhone, mCode);
                }
            }

        } else if (view.getId() == ResourceUtils.getResourceId(getContext(), "id", "iv_back")) {//返回
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
        }

    }

    @Override
    public void onSuccess(NetWorkAction action, NetResponse netResponse) {
        // A response code other than 0 shows the server message as an error, and any action
        // besides these two is ignored.
        switch (action) {
            case EVENT_FIND_PWD_GET_CODE: {
                if (netResponse.getCode() == 0) {
                    ToastUtils.showToast(getContext(), netResponse.getMessage());
                    // The countdown starts only on code 0, so a failed send leaves the control
                    // enabled for an immediate retry.
                    showTimer();
                } else {
                    ToastUtils.showErrorToast(getContext(), netResponse.getMessage());
                }
            }
            break;
            case EVENT_CHECK_PWD_CODE: {
                if (netResponse.getCode() == 0) {
                    Event event = Event.CreateEvent(EventEnum.VIEW_FIND_PWD_RESET);
                    // The saved mPhone and mCode are posted under KEY_PHONE and KEY_ACCOUNT for
                    // the reset view.
                    event.params.put(Event.KEY_PHONE, mPhone);
                    event.params.put(Event.KEY_ACCOUNT, mCode);
                    EventBus.getDefault().post(event);
                } else {
                    ToastUtils.showErrorToast(getContext(), netResponse.getMessage());
                }
            }
        }
    }

    public void setFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public void showTimer() {

        // Stays disabled for the whole countdown, which lasts 60000 ms with a label update every
        // 1000 ms.
        this.mTvGetCode.setEnabled(false);

        // Each call creates a new timer and keeps no reference to it, so a running countdown
        // cannot be cancelled from here.
        new CodeCountDownTimer(this, 60000, 1000).start();
    }
}
