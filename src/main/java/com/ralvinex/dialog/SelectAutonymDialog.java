/*
 * Activity styled as a centred dialog that leads the user to the missing identity step. It reads
 * the stored ID-card and phone bindings and shows the selection, real-name or phone-binding
 * fragment to match. notifySuccess marks the step done and fires the shared success callback. If
 * the activity is destroyed before that, onDestroy checks the real-name payment setting. When it
 * is on, onDestroy reports the real-name close and fires the failure callback; otherwise it calls
 * notifySuccess.
 */
package com.ralvinex.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralvinex.account.AccountManager;
import com.ralvinex.fragment.BindPhoneFragment;
import com.ralvinex.fragment.RealNameFragment;
import com.ralvinex.fragment.SelectAutonymFragment;
import com.ralvinex.ui.BaseFragmentActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;

public class SelectAutonymDialog extends BaseFragmentActivity {
    private SelectAutonymFragment selectAutonymFragment;
    private BindPhoneFragment bindPhoneFragment;
    private RealNameFragment realNameFragment;
    /**
     * Set only by notifySuccess; onDestroy reads it to tell a completed step from an abandoned
     * one.
     */
    private boolean autonymDone = false;

    public final void notifySuccess() {
        autonymDone = true;
        // The callback is a static field that may be null, so it is checked before each use.
        if (BaseAnchorImpl.xyRecfectCallback != null) {
            BaseAnchorImpl.xyRecfectCallback.onSuccess();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "xy_dialog_select_autonym"));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawableResource(ResourceUtils.getResourceId(this, "drawable", "shape_dialog_transparent"));
        getWindow().setAttributes(lp);
        // Touching outside the window does not finish the activity.
        setFinishOnTouchOutside(false);

        // The ID card counts as bound only when the stored value is 1; the phone counts as bound
        // when the stored string is not empty.
        boolean idCardBind = PreferenceUtils.getIdCard(this) == 1;
        boolean phoneBind = !PreferenceUtils.getPhone(this).equals("");

        // Cases: neither bound gives SelectAutonymFragment; only the phone bound gives
        // RealNameFragment; only the ID card bound gives BindPhoneFragment; both bound adds no
        // fragment.
        if (!idCardBind && !phoneBind) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            int fid = ResourceUtils.getResourceId(this, "id", "xy_dialog_select_layout");
            selectAutonymFragment = new SelectAutonymFragment();
            ft.replace(fid, selectAutonymFragment);
            ft.commit();
        } else if (!idCardBind) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            int fid = ResourceUtils.getResourceId(this, "id", "xy_dialog_select_layout");
            realNameFragment = new RealNameFragment();
            ft.replace(fid, realNameFragment);
            ft.commit();
        } else if (!phoneBind) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            int fid = ResourceUtils.getResourceId(this, "id", "xy_dialog_select_layout");
            bindPhoneFragment = new BindPhoneFragment();
            ft.replace(fid, bindPhoneFragment);
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on each destroy that happens before notifySuccess has set autonymDone.
        if (!autonymDone) {
            // The real-name payment setting is read as an int, and only 1 counts as on.
            boolean realNamePayOpen = PreferenceUtils.isRealNamePayOpen(this) == 1;
            if (realNamePayOpen) {
                AccountManager.getInstance().reportRealNameClose(this);
                if (BaseAnchorImpl.xyRecfectCallback != null) {
                    BaseAnchorImpl.xyRecfectCallback.onFail();
                }
            } else {
                // With real-name payment off, leaving before finishing still counts as success, so
                // the success callback fires and autonymDone is set.
                notifySuccess();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
