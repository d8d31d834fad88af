/*
 * Shows the password-reset step of a find-password flow. The holder inflates its layout into the
 * parent that the caller passes in. setPhone supplies the phone number and verification code. A
 * submit click checks the new password and hands phone, code and password to AccountManager. The
 * reply comes back through onSuccess, where a success stores the login result and reports a login.
 * Moving to the login or code-request screen is done by posting events on the shared EventBus
 * instead of calling those screens directly.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

public class XYFindPwdResetHolder extends XYLayoutHolder implements View.OnClickListener {

    private EditText mEditNewPwd,mEditSecurityCode;
    private Button mBtnRestPwd;
    /**
     * Stays null until setPhone runs, and the resend-code branch checks it before sending a
     * request.
     */
    private String mPhone = null;
    private String mCode;
    private TextView mFindPwdMobile;
    /**
     * True while the password field shows plain text; the eye click flips this flag, the input
     * type and the icon together.
     */
    private boolean isVisible = false;
    private ImageView mEyeShowHidden;
    TextView mTvReget;
    private TextView mTvBackLogin;

    public XYFindPwdResetHolder(Context ctx) {
        super(ctx);
    }

    @Override
    public void fillViewHolder(ViewGroup viewGroup) {
        // Kept so the base class removeViewHolder can clear this parent later.
        mParentView = viewGroup;
        // The layout is looked up by name at runtime; the null root means the match-parent params
        // passed to addView decide the size.
        mMyView = mInflater.inflate(
                ResourceUtils.getResId(getContext(), "layout", "xy_holder_find_pwd_reset"), null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentView.addView(mMyView, layoutParams);
        // initUI searches mMyView, so it has to run after the inflate and add above.
        initUI();
    }

    @Override
    protected void initUI() {
        mEditNewPwd = (EditText) mMyView.findViewById(ResourceUtils
                .getResId(getContext(), "id", "xy_reg_account_et"));
        mMyView.findViewById(ResourceUtils
                .getResId(getContext(), "id", "reg_next_tv")).setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "iv_back")).setOnClickListener(this);
        mFindPwdMobile = (TextView) mMyView.findViewById(ResourceUtils
                .getResId(getContext(), "id", "find_pwd_account_tv"));

        mEyeShowHidden = (ImageView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "new_eye_iv"));
        mEyeShowHidden.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id is looked up by name on every click and compared with the clicked view's id.
        if (v.getId() == ResourceUtils.getResId(getContext(), "id", "reg_next_tv")) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getContext(), "请先连接网络");
                return;
            }
            String newPwdStr = mEditNewPwd.getText().toString();
            // Empty input and any input containing a space are refused: "ab c" gets the toast,
            // while "abc1" passes. There is no length check here.
            if (TextUtils.isEmpty(newPwdStr) || newPwdStr.contains(" ") || newPwdStr.contains("  ")) {
                ToastUtils.showLongToast(getContext(), "密码不符合要求 请输入数字或字母");
                return;
            }
            // Passing this as the callback makes the server reply arrive in onSuccess; mCode is
            // whatever setPhone last stored.
            AccountManager.getInstance().resetPassword(this, mPhone, mCode, newPwdStr);
        } else if (v.getId() == ResourceUtils.getResId(getContext(),
                "id", "findpwdreset_holder_reget_btn")) {
            if (mPhone != null) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), "请先连接网络");
                    return;
                }
                AccountManager.getInstance().requestPasswordResetCode(this, mPhone);
            } else {
                Logger.e("get the phone error");
            }
        } else if (v.getId() == ResourceUtils.getResId(getContext(),
                "id", "finpwdreset_holder_backlogin_btn")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));

        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "iv_back")){
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_FIND_PWD_GET_CODE));
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "new_eye_iv")){
            // Both input types keep TYPE_CLASS_TEXT, so only the masking changes when the eye is
            // toggled.
            if (isVisible){
                mEditNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mEyeShowHidden.setBackgroundResource(ResourceUtils.getResId(getContext(), "drawable", "mg_login_eye"));
                isVisible = false;
            } else {
                mEditNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mEyeShowHidden.setBackgroundResource(ResourceUtils.getResId(getContext(), "drawable", "mg_login_eye_open"));
                isVisible = true;
            }
        }
    }

    @Override
    public void onSuccess(NetWorkAction action, NetResponse response) {
        switch (action) {
            case EVENT_FIND_PWD_RESET:
                // A code of 0 counts as success; any other code shows the server message in a long
                // toast.
                if (response.getCode() == 0) {
                    ToastUtils.showToast(getContext(), "密码修改成功");
                    // The password is read back from the field and trimmed, so it is whatever the
                    // field holds when the reply arrives.
                    String pwd = mEditNewPwd.getText().toString().trim();
                    String userName = JsonUtils.getString(
                            response.getData().toString(), "username");
                    // The result is saved under the username parsed from the response data, then
                    // saved again with the phone number as the name.
                    AccountManager.getInstance().saveLoginResult(response, pwd, userName);
                    AccountManager.getInstance().saveLoginResult(response, pwd,
                            mPhone);
                    AccountManager.getInstance().reportLogin(getContext());
                } else {
                    ToastUtils.showLongToast(getContext(), response.getMsg());
                }
                break;
            // A code-request reply only shows the server message.
            case EVENT_FIND_PWD_GET_CODE: {
                ToastUtils.showLongToast(getContext(), response.getMsg());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void updataViewHolder(Message msg) {

    }

    /**
     * Must be called after fillViewHolder, because mFindPwdMobile is looked up in initUI.
     */
    public void setPhone(String phone, String code) {
        mPhone = phone;
        mCode = code;
        mFindPwdMobile.setText(phone);
    }

    /**
     * Disables the resend text and turns it gray for 60 seconds, updating it once per second.
     */
    public void showTimer() {
        mTvReget.setEnabled(false);
        mTvReget.setTextColor(getContext().getResources().getColor(ResourceUtils.getResId(getContext(), "color", "gray")));
        CountDownTimer timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // 100 ms is taken off before the integer division, so a tick at 60,000 ms shows
                // 59,900 / 1000 = 59, giving "59s".
                int time = (int) (millisUntilFinished - 100) / 1000;
                StringBuffer sb = new StringBuffer();
                sb.append(time).append("s");
                mTvReget.setText(sb);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the text, the enabled state and the color are restored
                // so a new code can be requested.
                mTvReget.setText("重新获取");
                mTvReget.setEnabled(true);
                mTvReget.setTextColor(getContext().getResources().getColor(ResourceUtils.getResId(getContext(), "color", "yellow")));
            }
        };

        timer.start();
    }


}
