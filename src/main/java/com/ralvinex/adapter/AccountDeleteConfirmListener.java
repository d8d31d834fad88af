/*
 * Runs the confirmed deletion for the row position captured when the dialog opened. It dismisses
 * the dialog, shows a toast, tells the callback, removes the account from AccountManager, reloads
 * the names with mode 2 and calls updateDrop.
 */
package com.ralvinex.adapter;

import com.ralvinex.account.AccountManager;
import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.utils.ToastUtils;

final class AccountDeleteConfirmListener implements OnNoClickListener {
    final AccountDeleteClickListener clickListener;
    private final ConfirmDialog dialog;
    private final int position;

    AccountDeleteConfirmListener(AccountDeleteClickListener clickListener, ConfirmDialog dialog, int position) {
        this.clickListener = clickListener;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onNoClick() {
        dialog.dismiss();
        ToastUtils.show(this.clickListener.adapter.context, "删除账户" + this.clickListener.adapter.accounts.get(this.position) + "记录");
        this.clickListener.adapter.callback.onDeleteAccount(this.clickListener.adapter.accounts.get(this.position));
        AccountManager.getInstance().removeAccount(this.clickListener.adapter.accounts.get(this.position));
        // The name is read from adapter.accounts before this refresh; once the list is replaced,
        // the stored position may point at another account.
        this.clickListener.adapter.updateAccounts(AccountManager.getInstance().getAccountNames(), 2);
        this.clickListener.adapter.callback.updateDrop();
    }
}
