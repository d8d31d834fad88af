/*
 * On No in the user center confirm dialog, it logs the user out locally. It dismisses the dialog,
 * sends a what=1 message carrying the stored uid to BaseAnchorImpl's handler, clears the login
 * flag and saved account name, marks the float window as showing and finishes the activity.
 */
package com.ralvinex.ui;

import android.os.Message;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;

final class UserCenterNoListener implements OnNoClickListener {

    final UserCenterActivity activity;
    private final ConfirmDialog dialog;

    UserCenterNoListener(UserCenterActivity activity, ConfirmDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onNoClick() {
        this.dialog.dismiss();
        // Any exception while building or sending the message is swallowed, so the logout steps
        // below still run.
        try {
            Message message = new Message();
            message.what = 1;
            message.obj = PreferenceUtils.getUid(activity);
            BaseAnchorImpl.mHandler.sendMessage(message);
        } catch (Exception e) {}
        BaseAnchorImpl.sIsLoginSuccess = false;
        PreferenceUtils.setAccountName(activity, "");
        PreferenceUtils.setFloatWindowShowing(activity, true);
        activity.finish();
    }
}
