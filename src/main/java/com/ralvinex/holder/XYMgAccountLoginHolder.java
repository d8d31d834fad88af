/*
 * Account-and-password login form with links to register, recover a password, go back to other
 * login ways, and show or hide the password. initUI attaches this holder as click listener to six
 * views, and onClick dispatches on the clicked view's id, resolved by name at click time.
 * Submitting checks the network, trims and validates both fields, stores them in fields and calls
 * accountLogin with this holder. The EVENT_LOGIN result reaches onSuccess, which saves the stored
 * account and password and reports the login on code 0, or shows the server message otherwise.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

public class XYMgAccountLoginHolder extends XYLayoutHolder implements View.OnClickListener
{
    private EditText mAccount;
    private EditText mPwd;
    private ImageView mImageEye;
    /**
     * Starts false, so the first tap on the eye icon switches the password to visible text.
     */
    private boolean isVisible = false;
    /**
     * Set only on submit, after trimming, and read in onSuccess; a second submit before the first
     * reply overwrites them.
     */
    private String account;
    private String pwd;

    public XYMgAccountLoginHolder(Context context)
    {
        super(context);
    }

    @Override
    public void fillViewHolder(ViewGroup parentView)
    {
        mParentView = parentView;
        int layoutid = ResourceUtils.getResourceId(getContext(), "layout", "xy_mg_account_login");
        mMyView = mInflater.inflate(layoutid, null);
        // Wraps its content in width and fills the parent in height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentView.addView(mMyView, params);
        initUI();
    }

    @Override
    protected void initUI()
    {
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "iv_back"))
                .setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "register_tv"))
                .setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "find_pwd_tv"))
                .setOnClickListener(this);
        mImageEye = (ImageView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "hide_show_pwd_iv"));
        mAccount = (EditText) mMyView
                .findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_reg_account_et"));
        mPwd = (EditText) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_reg_pwd_et"));
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "reg_next_tv"))
                .setOnClickListener(this);
        mImageEye.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Ids that match none of the branches fall through with no action.
        final int id = v.getId();
        if (id == ResourceUtils.getResourceId(getContext(), "id", "register_tv"))
        {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_MG_REGISTER));
        } else if (id == ResourceUtils.getResourceId(getContext(), "id", "reg_next_tv"))
        {
            // The network is checked before the fields are read, so with no network no input
            // message is shown.
            if (!NetworkUtils.isNetworkAvailable(getContext()))
            {
                ToastUtils.showToast(getContext(), "请先连接网络");
                return;
            }
            // Both values are trimmed, so input of only spaces counts as empty and leading or
            // trailing spaces in a password are not sent.
            account = mAccount.getText().toString().trim();
            pwd = mPwd.getText().toString().trim();
            // The account is checked first; if both are empty only the account prompt is shown.
            if (TextUtils.isEmpty(account))
            {
                ToastUtils.showToast(getContext(), "请输入账号");
            } else if (TextUtils.isEmpty(pwd))
            {
                ToastUtils.showToast(getContext(), "请输入密码");
            } else
            {
                // This holder is the callback, so the reply arrives in onSuccess below.
                AccountManager.getInstance().accountLogin(this, account, pwd);
            }
        } else if (id == ResourceUtils.getResourceId(getContext(), "id", "iv_back"))
        {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_OTHER_WAY));
        } else if (id == ResourceUtils.getResourceId(getContext(), "id", "find_pwd_tv"))
        {
            Event event = Event.CreateEvent(EventEnum.VIEW_FIND_PWD_GET_CODE);
            event.params.put(Event.KEY_STATE, "2");
            EventBus.getDefault().post(event);
        } else if (id == ResourceUtils.getResourceId(getContext(), "id", "hide_show_pwd_iv"))
        {
            // The flag, icon and input type are switched together so the icon always matches
            // whether the text is masked.
            if (isVisible)
            {
                isVisible = false;
                mImageEye.setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "mg_login_eye"));
                mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else
            {
                isVisible = true;
                mImageEye.setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "mg_login_eye_open"));
                // Text class with the visible-password variation; the branch above sets the
                // password variation again.
                mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
    }

    @Override
    public void updataViewHolder(Message msg)
    {

    }

    @Override
    public void onSuccess(NetWorkAction action, NetResponse resp)
    {
        switch (action)
        {
            case EVENT_LOGIN:
                if (resp.getCode() == 0)
                { //密码和账号保存
                    // Saves the trimmed values kept from the submit click, which are what
                    // accountLogin was given.
                    AccountManager.getInstance().saveLoginResult(resp, pwd, account);
                    AccountManager.getInstance().reportLogin(getContext());
                } else
                {
                    // Appending an empty string makes a null message show as the text "null"
                    // instead of passing null.
                    ToastUtils.showToast(getContext(), resp.getMessage() + "");
                }
                break;

            default:
                break;
        }
    }


}
