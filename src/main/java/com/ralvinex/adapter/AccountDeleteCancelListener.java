/*
 * Handles the dialog's yes button, which AccountDeleteClickListener labels "否". It only dismisses
 * the dialog and calls updateDrop, leaving accounts and AccountManager untouched.
 */
package com.ralvinex.adapter;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnYesClickListener;

final class AccountDeleteCancelListener implements OnYesClickListener {
    final AccountDeleteClickListener clickListener;
    private final ConfirmDialog dialog;

    AccountDeleteCancelListener(AccountDeleteClickListener clickListener, ConfirmDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onYesClick() {
        dialog.dismiss();
        clickListener.adapter.callback.updateDrop();
    }
}
