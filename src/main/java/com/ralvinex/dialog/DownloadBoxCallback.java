/*
 * Receives download progress for a DownloadBoxDialog. On start it shows the progress bar and
 * relabels the download button, and each progress update moves the bar. When the download finishes
 * while the dialog is still visible, it opens the package installer on the saved APK, sends a
 * status message, closes the dialog and finishes the host LogoutActivity. Pause, resume, wait,
 * stop and error events do nothing.
 */
package com.ralvinex.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.ralvinex.download.DownloadListener;
import com.ralvinex.ui.LogoutActivity;
import com.ralvinex.utils.FloatWindowLauncher;

import java.io.File;
import java.util.List;

final class DownloadBoxCallback implements DownloadListener {
    final DownloadBoxDialog dialog;
    
    DownloadBoxCallback(DownloadBoxDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStart() {
        // progressBar is set only in the dialog's onCreate, so updates arriving before that are
        // skipped.
        if (dialog.progressBar != null) {
            dialog.progressBar.setVisibility(View.VISIBLE);
            dialog.downloadView.setText("下载中");
        }
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onWaiting() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onProgress(long finished, long total, int progress) {
        if (dialog.progressBar != null) {
            dialog.progressBar.setProgress(progress);
        }
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onFinish() {
        // If the dialog was already dismissed, e.g. through its cancel button, the finished file
        // is not opened.
        if (dialog.isShowing()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(dialog.apkPath)), "application/vnd.android.package-archive");
            PackageManager packageManager = dialog.context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // The installer starts only if some activity can handle the APK view intent, so
            // startActivity is not called with no match.
            if (list.size() > 0) {
                dialog.context.startActivity(intent);
            }
            FloatWindowLauncher.sendStatus(dialog.context, "退出游戏");
            dialog.dismiss();
            ((LogoutActivity) dialog.context).finish();
        }
    }
}
