package com.ralvinex.download;

import android.content.Context;

import java.io.File;

/**
 * A download handed over with DownloadManager.enqueue: besides the address, folder and file name
 * it carries the title and version of what is fetched, which the user sees in the messages about
 * it. Built with DownloadRequestBuilder.
 */
public final class DownloadRequest {
    /**
     * Not used by enqueue, which takes its own context argument.
     */
    final Context context;
    final File destDir;
    final String url;
    /**
     * When null, the messages use fileName instead. An empty version is left out of them.
     */
    final String title;
    final String version;
    final String fileName;

    DownloadRequest(Context context, File destDir, String url, String title, String version,
                    String fileName) {
        this.context = context;
        this.destDir = destDir;
        this.url = url;
        this.title = title;
        this.version = version;
        this.fileName = fileName;
    }
}
