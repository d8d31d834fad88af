/*
 * On Yes in the user center confirm dialog, it only dismisses that dialog. The activity stays open
 * and, unlike the No path, no login state changes.
 */
package com.ralvinex.ui;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnYesClickListener;

final class UserCenterYesListener implements OnYesClickListener {

    final UserCenterActivity activity;
    private final ConfirmDialog dialog;

    UserCenterYesListener(UserCenterActivity activity, ConfirmDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onYesClick() {
        this.dialog.dismiss();
    }
}
