/*
 * Handles the download box's cancel button. When the checkbox is ticked it stores today's date as
 * the notify date, then sends a status message, closes the dialog and finishes the host
 * LogoutActivity, which the dialog's context must be.
 */
package com.ralvinex.dialog;

import android.content.Context;
import android.view.View;

import com.ralvinex.ui.LogoutActivity;
import com.ralvinex.utils.FloatWindowLauncher;
import com.ralvinex.utils.PreferenceUtils;

import java.util.Calendar;

final class DownloadBoxCancelListener implements View.OnClickListener {
    final DownloadBoxDialog dialog;
    
    DownloadBoxCancelListener(DownloadBoxDialog downloadBoxDialog) {
        this.dialog = downloadBoxDialog;
    }

    @Override
    public final void onClick(View v) {
        if(dialog.checkBox.isChecked()) {
            Context context = dialog.context;
            if (context != null) {
                Calendar now = Calendar.getInstance();
                StringBuilder sb = new StringBuilder();
                // Builds a yyyyMMdd string with zero padding; e.g. month 3, day 5 gives the year
                // followed by 0305. Calendar months start at 0, hence the +1.
                sb.append(now.get(Calendar.YEAR)).append(String.format("%02d%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
                PreferenceUtils.setNotifyDate(context, sb.toString());
            }
        }
        FloatWindowLauncher.sendStatus(dialog.context, "退出游戏");
        dialog.dismiss();
        ((LogoutActivity) dialog.context).finish();
    }

}
