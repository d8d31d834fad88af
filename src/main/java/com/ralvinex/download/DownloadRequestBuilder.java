/*
 * Collects a DownloadRequest's fields through chained setters, each of which returns this builder,
 * and hands them to the request's constructor in build. Nothing is checked, so a value never set
 * stays null.
 */
package com.ralvinex.download;

import android.content.Context;

import java.io.File;

public final class DownloadRequestBuilder {
    private Context context;
    private File destDir;
    private String url;
    private String title;
    private String version;
    private String fileName;

    public DownloadRequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public DownloadRequestBuilder setDestDir(File destDir) {
        this.destDir = destDir;
        return this;
    }

    public DownloadRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequestBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadRequestBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public DownloadRequestBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Each call makes a new request from the current values. A null title falls back to fileName
     * in the user's messages, and a null version is left out.
     */
    public DownloadRequest build() {
        return new DownloadRequest(context, destDir, url, title, version, fileName);
    }
}
