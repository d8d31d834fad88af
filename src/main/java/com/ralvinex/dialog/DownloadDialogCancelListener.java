package com.ralvinex.dialog;

import android.view.View;

import com.ralvinex.download.DownloadManager;

/**
 * DownloadDialog's cancel button: stops its download (known by the dialog's tag) and closes it.
 */
final class DownloadDialogCancelListener implements View.OnClickListener {
    final DownloadDialog dialog;

    DownloadDialogCancelListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // With no tag there is nothing to stop, but the dialog still closes.
        if (dialog.tag != null) {
            DownloadManager.getInstance().cancel(dialog.tag);
        }
        dialog.dismiss();
    }
}
