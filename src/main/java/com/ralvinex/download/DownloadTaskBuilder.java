/*
 * Collects a DownloadTask's fields through chained setters that each return this builder; build
 * passes them on without checking, so a value never set stays null.
 */
package com.ralvinex.download;

import android.content.Context;

import java.io.File;

public final class DownloadTaskBuilder {
    private Context context;
    private File directory;
    private String url;
    private String fileName;

    public DownloadTaskBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public DownloadTaskBuilder setDirectory(File directory) {
        this.directory = directory;
        return this;
    }

    public DownloadTaskBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTaskBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * A null directory is allowed: startDownload then uses the app's own download folder.
     */
    public DownloadTask build() {
        return new DownloadTask(context, directory, url, fileName);
    }
}
