/*
 * Handles the Yes button of the login activity's dialog by dismissing that dialog and then passing
 * ExitUtils.handleConfirm the context given at construction, which may differ from the activity.
 */
package com.ralvinex.ui;

import android.content.Context;

import com.ralvinex.dialog.OnYesClickListener;
import com.ralvinex.utils.ExitUtils;

final class LoginYesListener implements OnYesClickListener {

    final LoginActivity activity;
    private final Context context;

    LoginYesListener(LoginActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onYesClick() {
        activity.mDialog.dismiss();
        ExitUtils.handleConfirm(context);
    }

}
