/*
 * Dialog that starts the APK download as soon as it is created, without a download button.
 * onCreate finds the progress bar and cancel button, prepares the public Downloads directory and
 * builds the task from the stored URL. It then deletes any older copy of the file and starts the
 * download with a DownloadDialogCallback. progressBar, apkPath and tag are package-private and
 * hold the state set up here.
 */
package com.ralvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvinex.download.DownloadManager;
import com.ralvinex.download.DownloadTask;
import com.ralvinex.download.DownloadTaskBuilder;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;

import java.io.File;

public final class DownloadDialog extends Dialog {
    ProgressBar progressBar;
    String apkPath = "";
    String tag;
    Context context;
    private TextView cancelView;
    
    public DownloadDialog(Context context) {
        super(context, ResourceUtils.getResourceId(context, "style", "MyDialog"));
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(context, "layout", "mg_download_dialog"));
        // Back press does not close this dialog.
        setCancelable(false);
        progressBar = (ProgressBar) findViewById(ResourceUtils.getResourceId(context, "id", "progressbar"));
        cancelView = (TextView) findViewById(ResourceUtils.getResourceId(context, "id", "tv_cancel"));
        cancelView.setOnClickListener(new DownloadDialogCancelListener(this));
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); 
            if (!downloadDir.exists() || !downloadDir.isDirectory()) {
                downloadDir.mkdirs();
            }
            String downloadUrl = PreferenceUtils.getDownloadUrl(context);
            DownloadTask downloadTask = new DownloadTaskBuilder().setContext(context).setDirectory(downloadDir).setUrl(downloadUrl).setFileName("mgbox.apk").build();
            // Matches the directory and file name given to the task, so it points at the file
            // being downloaded.
            apkPath = downloadDir.getAbsolutePath() + "/mgbox.apk";
            File apktmp = new File(apkPath);
            if (apktmp.exists()) {
                apktmp.delete();
            }

            // tag is the decimal hash of URL plus file name; e.g. URL "u" and file "f" give
            // "uf".hashCode() = 117 * 31 + 102 = 3729, so tag is "3729".
            this.tag = String.valueOf((downloadTask.getUrl() + downloadTask.getFileName()).hashCode());

            // Runs inside onCreate, so the download begins the first time the dialog is shown or
            // created.
            DownloadManager.getInstance().startDownload(downloadTask, new DownloadDialogCallback(this));

        } catch (Exception e) {
        }

    }

}
