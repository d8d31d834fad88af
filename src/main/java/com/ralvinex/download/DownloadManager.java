/*
 * Runs each download as a Job on a small pool of worker threads and turns every state change into
 * an Event posted to the main looper, so a listener hears about its job in the order the job
 * posted. The jobs map, held under its own lock, links each tag to its newest Job. start and
 * cancel stop a job only by setting its volatile cancelled flag, which the worker checks before
 * connecting and before each read. startDownload serves DownloadTask callers with their own
 * listener, while enqueue wraps a DownloadRequest in InstallListener.
 */
package com.ralvinex.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ralvinex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches files over HTTP on background threads (at most three at a time; later ones wait) and
 * reports to their listeners on the main thread. Each download is known by its tag,
 * String.valueOf((url + fileName).hashCode()), the key DownloadDialog computes for cancel(tag).
 * Starting a download whose tag is already running stops the older one first.
 * The bytes go to a hidden part file beside the target and are renamed to the file name only when
 * complete, so a failed or stopped download leaves nothing under that name.
 */
public final class DownloadManager {
    /**
     * Milliseconds, used for both the connect and the read timeout, so a server that sends nothing
     * for 20 s ends the job with onError, or onStop if it was cancelled.
     */
    private static final int TIMEOUT = 20000;
    /**
     * Created lazily under the class lock in getInstance; every caller shares this one manager, so
     * the jobs map sees every tag.
     */
    private static DownloadManager instance;

    /**
     * Bound to the main looper, so events reach listeners on the main thread whatever thread
     * called start or ran the job.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tag to the newest Job for that tag; only read or changed inside synchronized (jobs), since
     * callers and worker threads both touch it.
     */
    private final Map<String, Job> jobs = new HashMap<String, Job>();
    /**
     * At most three jobs run at once; later ones wait in the pool's queue in the order they came.
     * Daemon threads do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        }
    });

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Downloads task.getUrl() into the task's directory (the app's own download folder when none
     * is set) under task.getFileName().
     */
    public void startDownload(DownloadTask task, DownloadListener listener) {
        File dir = task.directory;
        if (dir == null) {
            // If this call also returns null, the job's folder check throws and the listener gets
            // onError.
            dir = task.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        start(task.url, dir, task.fileName, listener);
    }

    /**
     * Fire-and-forget download of a game package: the user is told it started or failed, and the
     * installer opens when the file is complete.
     */
    public void enqueue(DownloadRequest request, Context context) {
        // The application context keeps this listener, which lives until the download ends, from
        // holding on to the passed context.
        start(request.url, request.destDir, request.fileName,
                new InstallListener(context.getApplicationContext(), request));
    }

    /**
     * Stops the download with this tag, waiting or running. Its listener gets onStop and the
     * partial file is deleted. Unknown tags are ignored.
     */
    public void cancel(String tag) {
        Job job;
        synchronized (jobs) {
            // Removing the entry before setting the flag means the job's own cleanup finds nothing
            // left to remove. A queued job then stops before connecting; a running one stops
            // before its next read, deletes its part file and posts STOP.
            job = jobs.remove(tag);
        }
        if (job != null) {
            job.cancelled = true;
        }
    }

    private void start(String url, File dir, String fileName, DownloadListener listener) {
        // Two starts with the same address and file name share a tag.
        String tag = String.valueOf((url + fileName).hashCode());
        Job job = new Job(tag, url, dir, fileName, listener);
        Job old;
        synchronized (jobs) {
            // put returns the job this one replaces; marking it cancelled ends it with STOP to its
            // own listener. Both may run at once, but each writes its own temp file.
            old = jobs.put(tag, job);
        }
        if (old != null) {
            old.cancelled = true;
        }
        // Posted before the job is handed to the pool, so WAITING reaches the listener before any
        // event the job posts, even when a thread is free at once.
        post(listener, Event.WAITING, 0, 0, 0);
        executor.execute(job);
    }

    private void post(DownloadListener listener, int what, long finished, long total, int progress) {
        // A new Event is made for each call, so the values are fixed when posted.
        mainHandler.post(new Event(listener, what, finished, total, progress));
    }

    /** One listener call, run on the main thread. */
    private static final class Event implements Runnable {
        /**
         * A value outside these cases makes run do nothing.
         */
        static final int WAITING = 0, START = 1, PROGRESS = 2, FINISH = 3, ERROR = 4, STOP = 5;
        private final DownloadListener listener;
        private final int what;
        private final long finished, total;
        private final int progress;

        Event(DownloadListener listener, int what, long finished, long total, int progress) {
            this.listener = listener;
            this.what = what;
            this.finished = finished;
            this.total = total;
            this.progress = progress;
        }

        @Override
        public void run() {
            switch (what) {
                case WAITING:
                    listener.onWaiting();
                    break;
                case START:
                    listener.onStart();
                    break;
                case PROGRESS:
                    listener.onProgress(finished, total, progress);
                    break;
                case FINISH:
                    listener.onFinish();
                    break;
                case ERROR:
                    listener.onError();
                    break;
                case STOP:
                    listener.onStop();
                    break;
            }
        }
    }

    private final class Job implements Runnable {
        final String tag;
        final String url;
        final File dir;
        final String fileName;
        final DownloadListener listener;
        /**
         * Set from other threads by cancel and start; volatile so the worker sees the change at
         * its next check.
         */
        volatile boolean cancelled;

        Job(String tag, String url, File dir, String fileName, DownloadListener listener) {
            this.tag = tag;
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            File part = null;
            try {
                // A job cancelled while it waited in the queue ends here without touching the
                // folder or the network.
                if (cancelled) {
                    post(listener, Event.STOP, 0, 0, 0);
                    return;
                }
                // A folder that is missing and cannot be made fails the job with onError.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                // Any code but 200, 206 included, ends in onError.
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("http " + code);
                }
                // getContentLength gives -1 when the server sends no length; both -1 and 0 turn
                // off the per-read progress below.
                long total = conn.getContentLength();
                in = conn.getInputStream();
                // createTempFile adds a random part to the name, so two jobs for the same file
                // never share a part file. It needs a prefix of at least three characters, so an
                // empty fileName fails here with onError.
                part = File.createTempFile("." + fileName + "_", ".part", dir);
                out = new FileOutputStream(part);
                // START is posted only after the server answered 200 and the part file exists.
                post(listener, Event.START, 0, 0, 0);

                byte[] buffer = new byte[8192];
                long finished = 0;
                int lastProgress = -1;
                int n;
                // cancelled is checked before each read; a read that is already waiting returns
                // only on data, end of stream or the read timeout.
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    finished += n;
                    if (total > 0) {
                        // Example: with total 200000, one full 8192-byte read gives 8192 * 100 /
                        // 200000 = 4. The multiplication is done in long.
                        int progress = (int) (finished * 100 / total);
                        // One call per percent, not one per buffer.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            post(listener, Event.PROGRESS, finished, total, progress);
                        }
                    }
                }
                // Closed before the checks below so the part file can be deleted or renamed; out
                // is set to null so finally does not close it again.
                out.close();
                out = null;
                if (cancelled) {
                    part.delete();
                    post(listener, Event.STOP, 0, 0, 0);
                    return;
                }
                // A stream that ends early, such as 150000 of 200000 bytes, goes to the catch,
                // which deletes the part file and posts onError.
                if (total > 0 && finished != total) {
                    throw new IOException("incomplete: " + finished + " of " + total);
                }
                File target = new File(dir, fileName);
                // An older file with this name is removed first, since how renameTo treats an
                // existing target depends on the platform.
                if (target.exists()) {
                    target.delete();
                }
                if (!part.renameTo(target)) {
                    throw new IOException("cannot rename to " + target);
                }
                // Skipped for an empty body, so a zero-byte file of unknown length gets FINISH
                // with no progress call.
                if (total <= 0 && finished > 0) {
                    // The length was unknown, so the only progress report is the end.
                    post(listener, Event.PROGRESS, finished, finished, 100);
                }
                post(listener, Event.FINISH, 0, 0, 0);
            } catch (Exception e) {
                // A bad address, a missing folder, a refused connection or a broken stream.
                if (part != null) {
                    // The stream is closed before the part file is deleted; out is cleared so
                    // finally skips it.
                    closeQuietly(out);
                    out = null;
                    part.delete();
                }
                // An exception after a cancel, such as a read that was cut off, still reports STOP
                // rather than onError.
                post(listener, cancelled ? Event.STOP : Event.ERROR, 0, 0, 0);
            } finally {
                closeQuietly(out);
                closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
                synchronized (jobs) {
                    // Removes the entry only if it is still this job, so a newer job with the same
                    // tag keeps its entry and can still be cancelled.
                    if (jobs.get(tag) == this) {
                        jobs.remove(tag);
                    }
                }
            }
        }
    }

    /**
     * A failed close is ignored so the rest of the cleanup in finally still runs.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** enqueue's listener: toasts the start and a failure, opens the installer at the end. */
    private static final class InstallListener implements DownloadListener {
        private final Context context;
        private final DownloadRequest request;

        InstallListener(Context context, DownloadRequest request) {
            this.context = context;
            this.request = request;
        }

        /**
         * Uses the title, or the file name when there is none, plus the version when it is not
         * empty: title null, fileName "a.apk", version "1.0" gives "a.apk 1.0".
         */
        private String name() {
            String name = request.title == null ? request.fileName : request.title;
            if (request.version != null && request.version.length() > 0) {
                name += " " + request.version;
            }
            return name;
        }

        @Override
        public void onStart() {
            ToastUtils.showToast(context, "开始下载 " + name());
        }

        /**
         * Pause, resume, waiting, stop and progress show nothing for enqueue downloads.
         */
        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
        }

        @Override
        public void onError() {
            ToastUtils.showToast(context, name() + " 下载失败");
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Needed because context is the application context, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The path the job renamed the part file to, since enqueue passed destDir and fileName
            // to start.
            intent.setDataAndType(Uri.fromFile(new File(request.destDir, request.fileName)),
                    "application/vnd.android.package-archive");
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // The installer starts only when some activity handles the intent; otherwise the
            // finished file is left in place and nothing is shown.
            if (list.size() > 0) {
                context.startActivity(intent);
            }
        }
    }
}
