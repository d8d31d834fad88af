/*
 * Handles the anti-addiction dialog's cancel button: it closes the dialog, then either reports a
 * login failure (code 1002) and finishes the host activity, or refreshes the account info.
 */
package com.ralvinex.dialog;

import android.app.Activity;
import android.view.View;

import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.FloatWindowLauncher;

final class AntiAddictionCancelListener implements View.OnClickListener {
    final AntiAddictionDialog dialog;
    
    AntiAddictionCancelListener(AntiAddictionDialog dialog) {
        this.dialog = dialog;        
    }

    @Override
    public final void onClick(View v) {      
        dialog.dismiss();
        // Only status 1 ends the login here, so for that status the dialog's context must be an
        // Activity.
        if(dialog.status == 1) {
            FloatWindowLauncher.sendStatus(dialog.context, 1002, "登录失败");
            ((Activity) dialog.context).finish();
        }else {
            AccountManager.getInstance().refreshAccountInfo(dialog.context);
        }
    }
    
}
