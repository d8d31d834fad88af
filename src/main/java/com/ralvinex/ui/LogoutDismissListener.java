/*
 * A dismiss listener for the logout activity that holds a reference to it but does nothing when
 * the dialog is dismissed.
 */
package com.ralvinex.ui;

import android.content.DialogInterface;

final class LogoutDismissListener implements DialogInterface.OnDismissListener {

    final LogoutActivity activity;

    LogoutDismissListener(LogoutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
