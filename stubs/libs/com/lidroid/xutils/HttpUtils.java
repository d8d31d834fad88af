/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: only download(url, target, callback), as
 * MainActivity uses it. A real HTTP GET with HttpURLConnection on a background thread; the
 * callback runs on the main thread. Written from its callers; not the library's code.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** Progress is reported at most this often, and once more when the download ends. */
    private static final long LOADING_INTERVAL_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into the file target (replacing it). A reply other than 2xx, or any I/O
     * error, ends in onFailure and leaves no file behind.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        // Unlike xUtils 2, whose download returns an HttpHandler that can cancel the request, this
        // stub returns nothing, so a started download cannot be stopped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        // Each call starts its own thread, whereas xUtils 2 runs downloads on a shared thread
        // pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    fetch(url, file, callback);
                    final ResponseInfo<File> info = new ResponseInfo<File>(file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    file.delete();
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }, "xutils-download").start();
    }

    private void fetch(String url, File file, RequestCallBack<File> callback) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpException("http status " + status + " for " + url);
            }
            long total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= LOADING_INTERVAL_MS) {
                        lastReport = now;
                        postLoading(callback, total, current);
                    }
                }
                postLoading(callback, total, current);
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void postLoading(final RequestCallBack<File> callback, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }
}
