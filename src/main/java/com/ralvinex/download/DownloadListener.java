package com.ralvinex.download;

/**
 * Receives the state of one download. Every call arrives on the main thread, so an implementation
 * may touch views directly.
 */
public interface DownloadListener {

    /** Connected to the server; bytes are about to arrive. */
    void onStart();

    /**
     * DownloadManager has no event for pause or resume, so it never calls this or onResume.
     */
    void onPause();

    /**
     * Never called by DownloadManager. A run either goes straight through or ends in stop, error
     * or finish.
     */
    void onResume();

    /** Queued behind other downloads, not started yet. */
    void onWaiting();

    /** Cancelled by its tag; the partial file has been removed. */
    void onStop();

    /**
     * @param finished bytes written so far
     * @param total    full length; always above zero here, since progress is reported only when
     *                 the length is known (and once at the end, with finished == total)
     * @param progress finished * 100 / total
     */
    void onProgress(long finished, long total, int progress);

    /** The download failed; nothing is left in the folder. */
    void onError();

    /** The whole file is in its folder under its file name. */
    void onFinish();
}
