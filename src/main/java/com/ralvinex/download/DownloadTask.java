package com.ralvinex.download;

import android.content.Context;

import java.io.File;

/**
 * One file to fetch: the address, the folder and the name it is saved under. Built with
 * DownloadTaskBuilder and started with DownloadManager.startDownload.
 */
public final class DownloadTask {
    /**
     * Used only to find the default folder when directory is null.
     */
    final Context context;
    /**
     * Null means the app's own download folder, looked up when startDownload runs.
     */
    final File directory;
    final String url;
    final String fileName;

    DownloadTask(Context context, File directory, String url, String fileName) {
        this.context = context;
        this.directory = directory;
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
