/*
 * Non-cancellable dialog that offers to download an APK, with cancel and download buttons, a
 * progress bar and a checkbox. Its views are looked up in onCreate, which runs on first show or
 * create(). The package-private fields are shared with the cancel listener, the download listener
 * and the download callback. apkPath is set by the download listener and read when the download
 * finishes.
 */
package com.ralvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvinex.utils.ResourceUtils;

public final class DownloadBoxDialog extends Dialog {
    private TextView cancelView;
    TextView downloadView;
    ProgressBar progressBar;
    CheckBox checkBox;
    String apkPath = "";
    Context context;
    
    public DownloadBoxDialog(Context context) {
        super(context, ResourceUtils.getResourceId(context, "style", "MyDialog"));
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(context, "layout", "mg_download_box_dialog"));
        // Back press does not close the dialog, so only code paths that call dismiss close it.
        setCancelable(false);
        cancelView = (TextView) findViewById(ResourceUtils.getResourceId(context, "id", "tv_cancel"));
        downloadView = (TextView) findViewById(ResourceUtils.getResourceId(context, "id", "tv_download"));
        progressBar = (ProgressBar) findViewById(ResourceUtils.getResourceId(context, "id", "progressbar"));
        checkBox = (CheckBox) findViewById(ResourceUtils.getResourceId(context, "id", "checkbox"));
        
        cancelView.setOnClickListener(new DownloadBoxCancelListener(this));
        downloadView.setOnClickListener(new DownloadBoxDownloadListener(this));
    }

}
