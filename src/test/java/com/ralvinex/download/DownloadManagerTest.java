/*
 * Checks a download end to end against a local HTTP server: a served file must land byte for byte
 * in its folder, and a path the server doesn't serve must report an error and leave nothing
 * behind. Each test builds a task, starts it through the manager's singleton, and then calls
 * awaitEnd. awaitEnd runs the main looper until the Recorder listener sees a callback that ends
 * the download. Recorder notes every callback and whether each one came on the main thread, and
 * the assertions read its fields afterwards. A fresh server is started on a free port before each
 * test and stopped after it.
 */
package com.ralvinex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Random bytes served as the file; the first test compares the saved file with them byte for
     * byte.
     */
    private byte[] payload;
    private String base;

    @Before
    public void startServer() throws IOException {
        // 100 * 1024 = 102400 bytes. Seed 7 gives the same bytes on every run, and the handler
        // writes them as exactly 25 pieces of 4096.
        payload = new byte[100 * 1024];
        new Random(7).nextBytes(payload);
        // Port 0 lets the system pick a free port; base is built from the port actually bound,
        // once the server runs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a handler, so the error test's path gets the server's 404 response.
        server.createContext("/files/mgbox.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The declared length equals the payload size, which the test later expects as the
                // reported total.
                exchange.sendResponseHeaders(200, payload.length);
                OutputStream out = exchange.getResponseBody();
                // In pieces, so the client sees the bytes arrive over several reads.
                for (int i = 0; i < payload.length; i += 4096) {
                    out.write(payload, i, Math.min(4096, payload.length - i));
                    out.flush();
                }
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Delay 0 closes the server at once, so no server outlives its test.
        server.stop(0);
    }

    @Test
    public void downloadLandsInItsFolderAndReportsOnTheMainThread() throws Exception {
        File dir = new File(tmp.getRoot(), "downloads");
        Recorder recorder = new Recorder();
        // The folder is only named here, not created, so the download has to make it.
        DownloadTask task = new DownloadTaskBuilder().setContext(RuntimeEnvironment.getApplication())
                .setDirectory(dir).setUrl(base + "/files/mgbox.apk").setFileName("mgbox.apk").build();

        DownloadManager.getInstance().startDownload(task, recorder);
        awaitEnd(recorder);

        assertTrue("finished", recorder.finished);
        assertFalse("error", recorder.error);
        assertTrue("every call on the main thread", recorder.allOnMainThread);
        assertTrue("started", recorder.started);
        // More than one progress call shows the bytes were reported in steps. Progress 100 and
        // both byte counts show the last report covered all 102400 bytes.
        assertTrue("progress reported", recorder.progressCalls > 1);
        assertEquals(100, recorder.lastProgress);
        assertEquals(payload.length, recorder.lastFinished);
        assertEquals(payload.length, recorder.lastTotal);
        assertArrayEquals(payload, Files.readAllBytes(new File(dir, "mgbox.apk").toPath()));
        // Only the final file may remain; no temporary or partial file may be left in the folder.
        assertEquals("no part file left", 1, dir.list().length);
    }

    @Test
    public void missingFileReportsErrorAndLeavesNothing() throws Exception {
        // Unlike the first test, the folder exists beforehand, so an empty listing afterwards
        // shows the failed download left no file in it.
        File dir = tmp.newFolder("other");
        Recorder recorder = new Recorder();
        DownloadTask task = new DownloadTaskBuilder().setContext(RuntimeEnvironment.getApplication())
                .setDirectory(dir).setUrl(base + "/files/none.apk").setFileName("none.apk").build();

        DownloadManager.getInstance().startDownload(task, recorder);
        awaitEnd(recorder);

        assertTrue("error", recorder.error);
        assertFalse("finished", recorder.finished);
        assertTrue(recorder.allOnMainThread);
        assertEquals(0, dir.list().length);
    }

    /** Runs the main looper until the download ends, for at most ten seconds. */
    private static void awaitEnd(Recorder recorder) throws InterruptedException {
        // Listener calls are checked to arrive on the main looper, which Robolectric runs only
        // when told. Each pass runs what is queued and then sleeps 10 ms so the download can move
        // on, for about 1000 passes at most.
        long deadline = System.currentTimeMillis() + 10000;
        while (!recorder.ended() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails with a clear message when nothing ended, before the later asserts can fail with
        // less clear ones.
        assertTrue("download ended within 10 s", recorder.ended());
    }

    /**
     * Listener that records the callbacks it gets; the tests read its fields once ended() is true.
     */
    private static final class Recorder implements DownloadListener {
        /**
         * Starts true and can only turn false, so a single callback off the main thread fails the
         * check for the whole run.
         */
        boolean allOnMainThread = true;
        boolean started, finished, error, stopped;
        /**
         * lastProgress starts at -1, so the check for 100 can't pass without a progress call.
         */
        int progressCalls, lastProgress = -1;
        long lastFinished, lastTotal;

        private void check() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                allOnMainThread = false;
            }
        }

        boolean ended() {
            // Finish, error and stop each end a download; awaitEnd stops at whichever comes first.
            return finished || error || stopped;
        }

        @Override
        public void onStart() {
            check();
            started = true;
        }

        @Override
        public void onPause() {
            check();
        }

        @Override
        public void onResume() {
            check();
        }

        @Override
        public void onWaiting() {
            check();
        }

        @Override
        public void onStop() {
            check();
            stopped = true;
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            check();
            progressCalls++;
            lastFinished = finished;
            lastTotal = total;
            lastProgress = progress;
        }

        @Override
        public void onError() {
            check();
            error = true;
        }

        @Override
        public void onFinish() {
            check();
            finished = true;
        }
    }
}
