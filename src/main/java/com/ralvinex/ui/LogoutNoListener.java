/*
 * Handles the No button of the logout activity's confirm dialog. After the dialog is dismissed,
 * the activity normally reports an exit status and finishes. Three conditions change this: the
 * download-app preference is "0", the box app is not installed, and today's date string differs
 * from the stored notify date. When all three hold, a DownloadBoxDialog is shown instead and the
 * activity stays open.
 */
package com.ralvinex.ui;

import android.text.TextUtils;

import com.ralvinex.dialog.DownloadBoxDialog;
import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.utils.ContextUtils;
import com.ralvinex.utils.FloatWindowLauncher;
import com.ralvinex.utils.PreferenceUtils;

import java.util.Calendar;

final class LogoutNoListener implements OnNoClickListener {

    final LogoutActivity activity;

    LogoutNoListener(LogoutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onNoClick() {
        activity.confirmDialog.dismiss();
        if (TextUtils.equals(PreferenceUtils.getDownloadApp(activity), "0") && !ContextUtils.isBoxInstalled(activity)) {
            // 提示下载盒子
            if (activity != null) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar months start at 0, hence the +1. Month 3, day 5 formats as "0305" after
                // the four-digit year, and that text is compared with the stored notify date.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if (TextUtils.equals(PreferenceUtils.getNotifyDate(activity), "" + year + String.format("%02d%02d", month, day))) {
                    // 同一天之内[年月日为准]已提示过，直接退出游戏
                    FloatWindowLauncher.sendStatus(activity, "退出游戏");
                    activity.finish();
                    return;
                }
                DownloadBoxDialog dialog = new DownloadBoxDialog(activity);
                dialog.show();
                return;
            }
        }
        FloatWindowLauncher.sendStatus(activity, "退出游戏");
        activity.finish();
    }
}
