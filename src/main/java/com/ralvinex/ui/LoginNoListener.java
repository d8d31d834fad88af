/*
 * On the dialog's No button, it sets the forbid-float-window-tip preference to true and then
 * dismisses the login activity's dialog.
 */
package com.ralvinex.ui;

import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.utils.PreferenceUtils;

final class LoginNoListener implements OnNoClickListener {

    final LoginActivity activity;

    LoginNoListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onNoClick() {
        PreferenceUtils.setForbidFloatWinTipShow(activity, true);
        activity.mDialog.dismiss();
    }
}
