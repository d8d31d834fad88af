/*
 * Runs the real-name verification screen, where the user enters a real name and an ID card number
 * that AccountManager sends to the server. A stored preference flag decides at creation whether
 * the form or an already-verified message is shown. A successful reply sets that flag to 1 and
 * closes the screen, so reopening it shows the message instead of the form.
 */
package com.ralvinex.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * 实名验证
 */
public class RealNameActivity extends BaseFragmentActivity implements View.OnClickListener, NetCallback{

    private EditText nameInput;    //真实姓名
    private EditText idCardInput;  //身份证号
    private TextView confirmButton;
    private TextView hasRealNameText;
    private LinearLayout contentLayout;
    private TextView versionText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_real_name"));
        nameInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "id", "input_real_name_et"));
        idCardInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "id", "input_idcard_et"));
        confirmButton = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "real_name_confirm_tv"));
        hasRealNameText = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "has_real_name_tv"));
        contentLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "id", "real_name_ll"));
        versionText = (TextView)findViewById(ResourceUtils.getResourceId(this, "id", "sdk_version_tv"));

        findViewById(ResourceUtils.getResourceId(this, "id", "iv_back")).setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId(this, "id", "go_game")).setOnClickListener(this);

        confirmButton.setOnClickListener(this);
        // A stored value of 1 means the account is already verified and the form is hidden. Any
        // other value shows the form.
        if (PreferenceUtils.getIdCard(this) == 1) {
            contentLayout.setVisibility(View.GONE);
            hasRealNameText.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            hasRealNameText.setVisibility(View.GONE);
        }
        versionText.setText("SDK版本号:3.0.26");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==ResourceUtils.getResourceId(this, "id", "real_name_confirm_tv")){
            // Checks the network before the fields. The inputs are not trimmed, so only truly
            // empty fields are rejected.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, "请先连接网络");
            } else {
                String realname = nameInput.getText().toString();
                String idcard = idCardInput.getText().toString();
                if (!TextUtils.isEmpty(realname) && !TextUtils.isEmpty(idcard)) {
                    AccountManager.getInstance().bindIdCard(this, realname, idcard);
                } else {
                    ToastUtils.show(this, "请输入姓名和身份证号");
                }
            }
        }else if(id==ResourceUtils.getResourceId(this, "id", "iv_back")){
            // Back closes only this screen, while go_game also closes the user-center activity
            // through its static instance.
            onBackPressed();
        }else if(id==ResourceUtils.getResourceId(this, "id", "go_game")){
            UserCenterActivity.instance.finish();
            finish();
        }
    }

    @Override
    public void onSuccess(NetWorkAction type, Object data) {
        NetResponse response = (NetResponse) data;
        if (type == NetWorkAction.EVENT_BIND_IDCARD) {
            if (response.getCode() == 0) {
                // Setting the flag here makes the next onCreate show hasRealNameText instead of
                // the form.
                PreferenceUtils.setIdCard(this, 1);
                ToastUtils.show(this, "实名认证成功");
                finish();
            } else {
                // Concatenating with "" always gives show a String; a null message appears as
                // "null".
                ToastUtils.show(this, "" + response.getMessage());
            }
        }
    }
}
