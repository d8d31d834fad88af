/*
 * Shows the logged-in account page: nickname, account name, version, auto-login switch and tips,
 * plus entry points to password, security, recharge record, real-name and account-switch actions.
 * onCreateView finds the views by resource name, wires clicks and calls initViews, which fills
 * fields from PreferenceUtils and, when a network is available, asks AccountManager for user info
 * and real-name status with this fragment as the callback. Replies arrive in onSuccess, which
 * fills the nickname, phone, phone-bound tip and red point, and stores idcard state and nickname
 * in preferences. Nickname editing is a two-click toggle kept in mIsEditNickNameState, with
 * mCurrentNickName holding the value to restore.
 */
package com.ralvinex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Message;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.ui.AccountDetailActivity;
import com.ralvinex.ui.UserCenterActivity;
import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.dialog.OnYesClickListener;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.EmojiInputFilter;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import org.json.JSONObject;

public class AccountFragment extends BaseFragment implements View.OnClickListener {
    private boolean mIsEditNickNameState = false;// 是否处于修改昵称状态
    ImageView mEditImg;// 修改昵称按钮
    EditText mEditNickname;// 用户昵称
    TextView mTvAccount; // 账号
    CheckBox mCbAutoLogin;// 自动登录
    TextView mTvAutoLoginTip;// 自动登录提示
    TextView mTvSecurityTip;// 账号安全提示
    /**
     * Last accepted nickname; set from the account-info reply or a successful change, and written
     * back into the field when input is rejected or the change request fails.
     */
    private String mCurrentNickName = "";// 当前昵称
    /**
     * Phone passed to the security screen as the "data" extra; filled from the account-info reply
     * and replaced in onResume by a non-empty stored phone.
     */
    private String mPhone = "";
    TextView mTvVersion;
    TextView mTvTip;// 温馨提示

    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every layout, id, string, color and drawable in this class is looked up by name through
        // ResourceUtils, so these names must match the resources exactly.
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "xy_fragment_account"), container, false);

        mEditImg = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_edit_img"));
        mEditNickname = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_nickname_edit"));
        // 添加Emoji限制
        mEditNickname.setFilters(new InputFilter[]{new EmojiInputFilter()});
        mTvAccount = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_account_tv"));
        mTvVersion = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_version_tv"));
        mCbAutoLogin = (CheckBox) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id",
                "fragment_account_auto_login_cb"));
        mTvAutoLoginTip = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id",
                "fragment_account_autologin_tip_tv"));
        mTvSecurityTip = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id",
                "fragment_account_security_tip_tv"));
        mTvTip = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_tip_tv"));//温馨提示
        // Real-name red point; shown or hidden by the forum-status reply and hidden by
        // hideRealNameRedPoint.
        mViewRealNameRedPoint = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mViewRealNameRedPoint"));
        // The security tip starts blank; onSuccess either hides it or gives it a background once
        // it knows whether a phone is bound.
        mTvSecurityTip.setText("");
        // 设置监听
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_edit_img")).setOnClickListener(this);
        // All clickable views here route to onClick, which tells them apart by comparing the view
        // id with ids looked up by name again.
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_change_pwd_layout"))
                .setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_account_security_layout"))
                .setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_recharge_record_layout"))
                .setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_recharge_login"))
                .setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_real_name_layout"))
                .setOnClickListener(this);

        // 帐号信息请求
        initViews();

        // Chooses the auto-login tip from the stored flag, using the same two texts the checkbox
        // listener in initViews uses when the box is toggled.
        if (PreferenceUtils.getLoding(getActivity())) {
            mTvAutoLoginTip.setText(getActivity().getResources().getString(
                    ResourceUtils.getResourceId(getActivity(), "string", "close_to_select_other_account")));
            PreferenceUtils.setLoding(getActivity(), true);
        } else {
            mTvAutoLoginTip.setText(getActivity().getResources().getString(
                    ResourceUtils.getResourceId(getActivity(), "string", "open_to_login_recent_account")));
            PreferenceUtils.setLoding(getActivity(), false);
        }
        return view;
    }

    /**
     * Puts the nickname field in read-only state, fills the fixed texts, installs the auto-login
     * listener and starts the network requests; it needs the views already found in onCreateView.
     */
    void initViews() {
        // 设置输入禁止
        mEditNickname.setFocusable(false);
        mEditNickname.setFocusableInTouchMode(false);
        // 显示信息
        mTvAccount.setText(PreferenceUtils.getAccountName(getActivity()));
        // The box is checked before its listener is attached below, so this initial value causes
        // no preference write or tip change.
        mCbAutoLogin.setChecked(PreferenceUtils.getLoding(getActivity()));
        // The version label is the version_code string followed by a fixed literal, not a value
        // read from the package.
        mTvVersion.setText(getResources().getString(ResourceUtils.getResourceId(getActivity(), "string", "version_code"))
                + "3.0.26");
        String appid = PreferenceUtils.getAppid(getActivity());

        // 设置温馨提示，仅 appid 为 6 时显示
        if (appid.equals("6")) {
            // The tip text is shown only when the stored appid equals "6"; for any other appid the
            // view is made invisible but still takes its space.
            mTvTip.setText(getActivity().getResources().getString(
                    ResourceUtils.getResourceId(getActivity(), "string", "account_page_tip_qmqj")));
        } else {
            mTvTip.setVisibility(View.INVISIBLE);
        }

        // Each toggle stores the new auto-login flag and swaps the tip between the two texts.
        mCbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTvAutoLoginTip.setText(getActivity().getResources().getString(
                            ResourceUtils.getResourceId(getActivity(), "string", "close_to_select_other_account")));
                    PreferenceUtils.setLoding(getActivity(), true);
                } else {
                    mTvAutoLoginTip.setText(getActivity().getResources().getString(
                            ResourceUtils.getResourceId(getActivity(), "string", "open_to_login_recent_account")));
                    PreferenceUtils.setLoding(getActivity(), false);
                }
            }
        });

        // Replies come back through onSuccess; without a network only a toast is shown and the
        // fields keep their preference values.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            AccountManager.getInstance().getUserInfo(this);

            // 显示真实姓名认证小红点提示
            AccountManager.getInstance().getRealNameStatus(this);
        } else {
            ToastUtils.show(getActivity(), "请先连接网络");
        }
    }

    @Override
    public void onClick(View v) {
        // The first click on the edit icon opens the field for input; the second submits.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_edit_img")) {// 昵称设置按钮点击
            // Empty text or any space is rejected and the old nickname restored; otherwise
            // changeNick is sent and the field keeps the new text until the reply. Either way the
            // field leaves edit mode at once.
            if (mIsEditNickNameState) {// 正在编辑，发起请求
                String nick = mEditNickname.getText().toString();
                if (nick.equals("") || nick.contains(" ")) {
                    ToastUtils.show(getActivity(), "用户名不能为空或者包含空格");
                    mEditNickname.setText(mCurrentNickName);
                } else {
                    // If the reply fails, onSuccess puts mCurrentNickName back into the field.
                    AccountManager.getInstance().changeNick(this, nick);
                }

                mEditNickname.setFocusable(false);
                mEditNickname.clearFocus();
                mEditNickname.setBackgroundColor(getActivity().getResources().getColor(
                        ResourceUtils.getResourceId(getActivity(), "color", "white")));
                mEditImg.setImageDrawable(getActivity().getResources().getDrawable(
                        ResourceUtils.getResourceId(getActivity(), "drawable", "com_xy_xylogin_account_editname")));
                mIsEditNickNameState = false;
            } else {
                // 设置获得焦点等
                mEditNickname.setFocusableInTouchMode(true);
                mEditNickname.setFocusable(true);
                mEditNickname.requestFocus();
                // The field is emptied on entering edit mode, so submitting without typing hits
                // the empty check and restores the previous nickname.
                mEditNickname.setText("");
                mEditNickname.setBackgroundColor(getActivity().getResources().getColor(
                        ResourceUtils.getResourceId(getActivity(), "color", "white2")));
                // 显示软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditNickname, 0);
                mEditImg.setImageDrawable(getActivity().getResources().getDrawable(
                        ResourceUtils.getResourceId(getActivity(), "drawable", "com_xy_login_changename")));
                mIsEditNickNameState = true;
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_change_pwd_layout")) {// 更换密码
            // Password, security and recharge-record screens all open AccountDetailActivity with
            // the "account fragment type" extra set to 3, 4 or 6, each also passing the hash code
            // of the UserCenterActivity class object.
            startActivity(new Intent(getActivity(), AccountDetailActivity.class).putExtra("account fragment type", 3)
                    .putExtra("hash_code", UserCenterActivity.class.hashCode()));
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_account_security_layout")) {// 账号安全中心
            // mPhone may still be empty here if neither the account-info reply nor stored
            // preferences supplied one.
            startActivity(new Intent(getActivity(), AccountDetailActivity.class).putExtra("account fragment type", 4)
                    .putExtra("data", mPhone).putExtra("hash_code", UserCenterActivity.class.hashCode()));
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_recharge_record_layout")) {// 充值点卡记录
            startActivity(new Intent(getActivity(), AccountDetailActivity.class).putExtra("account fragment type", 6)
                    .putExtra("hash_code", UserCenterActivity.class.hashCode()));
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_real_name_layout")) {// 实名认证
            // RealNameFragment is added into the container holding this fragment's view, on top of
            // it, and put on the back stack so Back returns here.
            getFragmentManager().beginTransaction().add(((View) getView().getParent()).getId(), new RealNameFragment())
                    .addToBackStack(null).commit();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "fragment_account_recharge_login")) {// 切换帐号
            try {
                // Switching asks for confirmation: the yes-slot button is labelled "否" and only
                // dismisses, while the no-slot button labelled "是" performs the switch.
                mDialog = new ConfirmDialog(getActivity());
                mDialog.setTitleText("提示");
                mDialog.setMessageText("确认是否切换账号？");
                mDialog.setCancelable(true);
                mDialog.setYesButton("否",
                        new OnYesClickListener() {
                            @Override
                            public void onYesClick() {
                                mDialog.dismiss();
                            }
                        });
                mDialog.setNoButton("是",
                        new OnNoClickListener() {

                            @Override
                            public void onNoClick() {
                                // Sends message 1 with the stored uid to the BaseAnchorImpl
                                // handler; an exception there is ignored, so the login flag,
                                // account name and float-window flag are still reset and the
                                // activity finished.
                                mDialog.dismiss();
                                try {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = PreferenceUtils.getUid(getActivity());
                                    BaseAnchorImpl.mHandler.sendMessage(message);
                                } catch (Exception e) {
                                }
                                BaseAnchorImpl.sIsLoginSuccess = false;
                                PreferenceUtils.setAccountName(getActivity(), "");
                                PreferenceUtils.setFloatWindowShowing(getActivity(), true);

                                getActivity().finish();
                            }
                        });
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Switch confirmation dialog, kept in a field so onDestroy can dismiss it if it is still
     * showing.
     */
    ConfirmDialog mDialog;
    View mViewRealNameRedPoint;//实名认证红点

    @Override
    public void onSuccess(NetWorkAction action, NetResponse response) {
        // Each case reads response.getData() as JSON text; a non-zero ret is ignored except for
        // the nickname change.
        switch (action) {
            case EVENT_GET_ACCOUNT_INFO:
                if (response.getRet() == 0) {
                    String nickname = JsonUtils.getString(response.getData().toString(), "nick");
                    mPhone = JsonUtils.getString(response.getData().toString(), "phone");
                    String phoneBound = JsonUtils.getString(response.getData().toString(), "bundle");//手机绑定
                    try {
                        // idcard state is stored only when the key is present: 1 for a non-empty
                        // value, 0 for an empty one; a parse error is ignored and leaves the
                        // stored value as it was.
                        JSONObject json = new JSONObject(response.getData().toString());
                        if (json.has("idcard") && json.get("idcard") != null) {
                            //已实名认证
                            if (!TextUtils.isEmpty(json.getString("idcard"))) {
                                PreferenceUtils.setIdCard(BaseAnchorImpl.sAppContext, 1);
                            } else {
                                PreferenceUtils.setIdCard(BaseAnchorImpl.sAppContext, 0);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // An empty nick shows "未设置昵称", and that placeholder then becomes
                    // mCurrentNickName, so a rejected edit restores it; only a real nickname is
                    // saved to preferences.
                    if (mEditNickname != null) {
                        if (nickname.equals("")) {
                            mEditNickname.setText("未设置昵称");
                        } else {
                            mEditNickname.setText(nickname);
                            PreferenceUtils.setNick(getActivity(), nickname);
                        }
                        mCurrentNickName = mEditNickname.getText().toString();
                    }
                    // isAdded guards the getResources call below; "bundle" equal to "1" hides the
                    // tip, and any other value shows the bind-phone background with empty text.
                    if (mTvSecurityTip != null && isAdded()) {
                        if (phoneBound.equals("1")) {//不需要显示手机绑定，那么就隐藏
                            mTvSecurityTip.setBackgroundDrawable(null);
                            mTvSecurityTip.setVisibility(View.GONE);
                        } else {
                            mTvSecurityTip.setText("");
                            mTvSecurityTip.setBackgroundDrawable(getResources().getDrawable(
                                    ResourceUtils.getResourceId(getActivity(), "drawable", "com_xy_phonesettext")));
                        }
                    }

                }
                break;
            case EVENT_CHANGE_NICK:
                // On success the text submitted from the field becomes the current nickname and is
                // stored; on failure the field is reset and the server message shown.
                if (response.getRet() == 0) {
                    ToastUtils.show(getActivity(), "昵称修改成功");
                    mCurrentNickName = mEditNickname.getText().toString();
                    PreferenceUtils.setNick(getActivity(), mCurrentNickName);
                } else {
                    mEditNickname.setText(mCurrentNickName);
                    ToastUtils.show(getActivity(), response.getMsg());
                }

                break;

            case EVENT_GET_FORUM_STATUS://实名认证红点显示
                if (response != null && response.getRet() == 0) {
                    // The red point shows only when "auth" equals 1; a null response is skipped
                    // and leaves the point as it was.
                    boolean isAuth = JsonUtils.getInt(response.getData().toString(), "auth") == 1;
                    if (isAuth) {
                        mViewRealNameRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        mViewRealNameRedPoint.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A non-empty stored phone replaces mPhone on every resume, so it takes precedence
            // over the value from the account-info reply.
            String phone = PreferenceUtils.getPhone(getActivity());
            if (phone != null && !phone.equals("")) {
                mPhone = phone;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Closes a still-open switch dialog so it does not outlive the fragment.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //隐藏实名认证小红点
    public void hideRealNameRedPoint() {
        // The null check lets this be called before onCreateView has found the view.
        if (mViewRealNameRedPoint != null) {
            mViewRealNameRedPoint.setVisibility(View.INVISIBLE);
        }
    }

}
