/*
 * Starts the APK download when the download button is pressed. It makes sure the public Downloads
 * directory exists, builds a task from the stored download URL, removes any earlier copy of the
 * file and registers a DownloadBoxCallback to follow progress.
 */
package com.ralvinex.dialog;

import android.os.Environment;
import android.view.View;

import com.ralvinex.download.DownloadManager;
import com.ralvinex.download.DownloadTask;
import com.ralvinex.download.DownloadTaskBuilder;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ToastUtils;

import java.io.File;

final class DownloadBoxDownloadListener implements View.OnClickListener {
    final DownloadBoxDialog dialog;
    
    DownloadBoxDownloadListener(DownloadBoxDialog downloadBoxDialog) {
        this.dialog = downloadBoxDialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); 
            if (!downloadDir.exists() || !downloadDir.isDirectory()) {
                downloadDir.mkdirs();
            }
            String downloadUrl = PreferenceUtils.getDownloadUrl(dialog.context);
            DownloadTask downloadTask = new DownloadTaskBuilder().setContext(dialog.context).setDirectory(downloadDir).setUrl(downloadUrl).setFileName("mgbox.apk").build();
            // apkPath must match the task's directory and file name, because the callback opens
            // this path when the download finishes.
            dialog.apkPath = downloadDir.getAbsolutePath() + "/mgbox.apk";
            File apktmp = new File(dialog.apkPath);
            // A file already saved under the same name is deleted before the new download begins.
            if (apktmp.exists()) {
                apktmp.delete();
            }

            DownloadManager.getInstance().startDownload(downloadTask, new DownloadBoxCallback(dialog));
        } catch (Exception e) {
            ToastUtils.show(dialog.context, "下载失败");
        }

    }

}
