/*
 * On a row's delete tap, builds and shows a cancelable confirmation dialog for the captured
 * position. Button roles run against their labels: the yes button shows "否" and cancels through
 * AccountDeleteCancelListener. The no button shows "是" and deletes through
 * AccountDeleteConfirmListener.
 */
package com.ralvinex.adapter;

import android.view.View;

import com.ralvinex.dialog.ConfirmDialog;

final class AccountDeleteClickListener implements View.OnClickListener {
    final AccountAdapter adapter;
    private final int position;

    AccountDeleteClickListener(AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View parent) {
        try {
            final ConfirmDialog dialog = new ConfirmDialog(adapter.context);
            dialog.setTitleText("提示");
            dialog.setMessageText("确认删除登录记录?");
            dialog.setCancelable(true);
            dialog.setYesButton("否", new AccountDeleteCancelListener(this, dialog));
            dialog.setNoButton("是", new AccountDeleteConfirmListener(this, dialog, position));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
