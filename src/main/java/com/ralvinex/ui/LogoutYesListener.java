/*
 * On Yes in the logout confirm dialog, it dismisses the dialog, asks the pay SDK to show its
 * floating window again and finishes the logout activity.
 */
package com.ralvinex.ui;

import com.ralvinex.dialog.OnYesClickListener;
import com.xy.xypay.utils.XYPaySDK;

final class LogoutYesListener implements OnYesClickListener {

    final LogoutActivity activity;

    LogoutYesListener(LogoutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onYesClick() {
        activity.confirmDialog.dismiss();
        XYPaySDK.showFloatWindow(activity);
        activity.finish();
    }
}
