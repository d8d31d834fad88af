/*
 * Shows a choice screen inside a SelectAutonymDialog activity, with a close control and two
 * options that each stack another fragment on top of it. onCreateView inflates the layout and
 * sends all three clicks to onClick. onClick matches the clicked view against IDs looked up by
 * name. The host captured in onAttach is used only when it is a SelectAutonymDialog, so under any
 * other host the clicks do nothing.
 */
package com.ralvinex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.dialog.SelectAutonymDialog;
import com.ralvinex.utils.ResourceUtils;

public class SelectAutonymFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach, which runs before any view exists, so onClick can rely on it.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(NetWorkAction action, NetResponse netResponse) {}

    @Override
    public void onClick(View v) {
        // IDs are resolved by name on each click and compared in order, and the first matching
        // branch handles the click.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "mImageClosed")) {
            if (activity instanceof SelectAutonymDialog) {
                ((SelectAutonymDialog) activity).finish();
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "mTextBindPhone")) {
            if (activity instanceof SelectAutonymDialog) {
                SelectAutonymDialog xySelectAutonymDialog = ((SelectAutonymDialog) activity);
                FragmentTransaction transaction = xySelectAutonymDialog.getSupportFragmentManager().beginTransaction();
                int containerId = ResourceUtils.getResourceId(xySelectAutonymDialog, "id", "xy_dialog_select_layout");
                BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                Bundle bundle = new Bundle();
                // Arguments are attached before the transaction commits, so the new fragment has
                // them when it is created.
                bundle.putString("pwd", "1");
                bundle.putBoolean("isHideTitleView", false);
                bindPhoneFragment.setArguments(bundle);
                // add rather than replace keeps this selection screen in the container beneath the
                // new fragment, and addToBackStack lets Back pop the new fragment to show this
                // screen again.
                transaction.add(containerId, bindPhoneFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "mTextRealName")) {
            if (activity instanceof SelectAutonymDialog) {
                SelectAutonymDialog xySelectAutonymDialog = ((SelectAutonymDialog) activity);
                FragmentTransaction transaction = xySelectAutonymDialog.getSupportFragmentManager().beginTransaction();
                // Uses the same stacking into the same container as the bind-phone branch, but the
                // real-name fragment gets no arguments.
                transaction.add(ResourceUtils.getResourceId(xySelectAutonymDialog, "id", "xy_dialog_select_layout"), new RealNameFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        View view = layoutInflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "xy_fragment_select_autonym"), viewGroup, false);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mImageClosed")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mTextBindPhone")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mTextRealName")).setOnClickListener(this);
        return view;
    }
}
