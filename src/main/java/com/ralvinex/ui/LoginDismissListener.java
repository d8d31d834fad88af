/*
 * When the dialog it is attached to is dismissed, it re-runs the login activity's initView so the
 * screen is set up again.
 */
package com.ralvinex.ui;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnDismissListener {

    final LoginActivity activity;

    LoginDismissListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.initView();
    }
}
