/*
 * Handles the OK button of the anti-addiction dialog: reads the trimmed name and ID number and
 * sends a bind request only when the ID passes validation, otherwise shows a warning.
 */
package com.ralvinex.dialog;

import android.view.View;

import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;

final class AntiAddictionOkListener implements View.OnClickListener {
    final AntiAddictionDialog dialog;
    
    AntiAddictionOkListener(AntiAddictionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String name = dialog.nameEdit.getText().toString().trim();
        String id = dialog.idEdit.getText().toString().trim();

        if (StringUtils.IDCardValidate(id)) {
            // The dialog, which implements NetCallback, is passed in, and its onSuccess handles
            // EVENT_BIND_IDCARD.
            AccountManager.getInstance().bindIdCard(dialog, name, id);
        } else {
            ToastUtils.showWarning(dialog.context, dialog.context.getString(ResourceUtils.getResourceId(dialog.context, "string", "anti_addiction_verify_failed_tip")));
        }
    }

}
