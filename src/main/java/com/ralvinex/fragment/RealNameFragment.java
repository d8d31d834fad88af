/*
 * Collects a real name and ID card number and submits them through AccountManager.bindIdCard. The
 * answer arrives in onSuccess, which shows the server message. On success it stores a bound flag
 * through PreferenceUtils and, if the host activity is SelectAutonymDialog, notifies it and
 * finishes it. refreshView reads the stored flag and shows either the entry form or the success
 * text, both when the view is built and after each bind response.
 */
package com.ralvinex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.dialog.SelectAutonymDialog;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

public class RealNameFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Kept from onAttach so onSuccess can check the host activity's type.
     */
    private Activity activity;


    EditText mEditRealName;
    EditText mEditCardNum;
    View mScrollView;
    View mTextSuccess;

    /**
     * A stored value of 0 means no card is bound yet, so the form shows. Any other value, such as
     * the 1 set after a successful bind, shows the success text instead.
     */
    private void refreshView() {
        if (PreferenceUtils.getIdCard(getActivity()) == 0) {
            mScrollView.setVisibility(View.VISIBLE);
            mTextSuccess.setVisibility(View.GONE);
        } else {
            mScrollView.setVisibility(View.GONE);
            mTextSuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(ResourceUtils.getIdentifier(getActivity(), "layout", "xy_fragment_real_name"),
                container, false);
        contentView.setOnTouchListener(this);

        mEditRealName = (EditText) contentView
                .findViewById(ResourceUtils.getIdentifier(getActivity(),
                        "id", "mEditRealName"));
        mEditCardNum = (EditText) contentView
                .findViewById(ResourceUtils.getIdentifier(getActivity(), "id",
                        "mEditCardNum"));

        mScrollView = contentView.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "mScrollView"));
        mTextSuccess = contentView.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "mTextSuccess"));

        contentView.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "mLayoutConfirm"))
                .setOnClickListener(this);

        contentView.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "mImageTitleBack"))
                .setOnClickListener(this);

        refreshView();

        return contentView;
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtils.getIdentifier(getActivity(), "id", "mLayoutConfirm")) {
            if (mEditRealName != null && mEditCardNum != null) {
                String realName = mEditRealName.getText().toString();
                String cardNumber = mEditCardNum.getText().toString();
                // Only empty fields are rejected. A name made only of spaces is not empty, so it
                // is sent.
                if (realName.isEmpty() || cardNumber.isEmpty()) {
                    ToastUtils.showMessage(getActivity(), "请输入姓名和身份证号");
                } else {
                    // The result comes back through onSuccess with EVENT_BIND_IDCARD.
                    AccountManager.getInstance().bindIdCard(this, realName, cardNumber);
                }
            }
        } else if (v.getId() == ResourceUtils.getIdentifier(getActivity(), "id", "mImageTitleBack")) {
            getFragmentManager().popBackStack();
        }
    }


    @Override
    public void onSuccess(NetWorkAction eventAction, NetResponse response) {
        if (eventAction == NetWorkAction.EVENT_BIND_IDCARD) {
            // The message shows for success and failure alike. Adding "" means a null message
            // appears as the text "null".
            ToastUtils
                    .showMessage(getActivity(), response.getMsg() + "");
            if (response.getRet() == 0) {
                // Stored before refreshView runs, so the form switches to the success text at
                // once.
                PreferenceUtils.setIdCard(getActivity(), 1);
                // When the host is any other activity, only this fragment's view changes.
                if (activity instanceof SelectAutonymDialog) {
                    ((SelectAutonymDialog) activity).notifySuccess();
                    ((SelectAutonymDialog) activity).finish();
                }
            }
            // Also runs on failure; the flag is unchanged then, so the form stays visible.
            refreshView();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 屏蔽穿透
        return true;
    }
}
