package com.ralvinex.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralvinex.download.DownloadListener;
import com.ralvinex.utils.ToastUtils;

import java.io.File;

/**
 * Shows the progress of DownloadDialog's download (the box app, opened from a web page) and opens
 * the installer on the finished file. Calls arrive on the main thread.
 */
final class DownloadDialogCallback implements DownloadListener {
    final DownloadDialog dialog;

    DownloadDialogCallback(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    /** Queued behind other downloads: the bar runs without a value until the download starts. */
    @Override
    public final void onWaiting() {
        // Every callback checks for a missing bar, so calls may arrive before or without it.
        if (dialog.progressBar != null) {
            dialog.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public final void onStart() {
        if (dialog.progressBar != null) {
            dialog.progressBar.setIndeterminate(false);
            dialog.progressBar.setProgress(0);
            dialog.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /** Paused shows like waiting. */
    @Override
    public final void onPause() {
        onWaiting();
    }

    @Override
    public final void onResume() {
        if (dialog.progressBar != null) {
            dialog.progressBar.setIndeterminate(false);
        }
    }

    /** The cancel button stopped it. */
    @Override
    public final void onStop() {
        // Also reached through the cancel button, which dismisses first. onStop then closes a
        // dialog that is already closed.
        dialog.dismiss();
    }

    @Override
    public final void onProgress(long finished, long total, int progress) {
        if (dialog.progressBar != null) {
            dialog.progressBar.setProgress(progress);
        }
    }

    @Override
    public final void onError() {
        ToastUtils.show(dialog.context, "下载失败");
        dialog.dismiss();
    }

    @Override
    public final void onFinish() {
        // A dialog closed earlier leaves the file in place without opening the installer.
        if (dialog.isShowing()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // apkPath must be the exact folder and name the download wrote to, or the installer is
            // pointed at a missing file.
            intent.setDataAndType(Uri.fromFile(new File(dialog.apkPath)), "application/vnd.android.package-archive");
            try {
                dialog.context.startActivity(intent);
            } catch (RuntimeException e) {
                // no installer, or the system refuses a file address
                ToastUtils.show(dialog.context, "下载完成：" + dialog.apkPath);
            }
            dialog.dismiss();
        }
    }
}
