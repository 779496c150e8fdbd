package com.nd.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.download.core.DownloadQueue;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] body = new byte[20000];
    private HttpServer server;
    private String base;
    private final int[] result = {-1};
    private final int[] httpStatus = {-1};
    private final int[] lastProgress = {-1};

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.txt", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, body.length - from);
            }
        });
        server.createContext("/slow.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < body.length; i += 1000) {
                    out.write(body, i, 1000);
                    out.flush();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            } catch (java.io.IOException stopped) {
                // the client went away
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private DownloadQueue queue() {
        DownloadQueue queue = new DownloadQueue();
        queue.setCompleteListener((id, r) -> result[0] = r);
        queue.cancelListener = (id, status) -> httpStatus[0] = status;
        queue.setProgressListener((id, p) -> lastProgress[0] = p);
        return queue;
    }

    private void await(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 5000 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            done[0] = result[0] != -1 || httpStatus[0] >= 400;
        }
    }

    @Test
    public void downloadsTheWholeFileWithProgress() throws Exception {
        File file = new File(tmp.getRoot(), "d/book.txt.temp");
        DownloadEngine.startDownload(base + "/book.txt", file.getPath(), queue(), null);
        await(new boolean[1]);
        assertEquals(0, result[0]);
        assertEquals(200, httpStatus[0]);
        assertEquals(1000, lastProgress[0]);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void goesOnFromAPartialFile() throws Exception {
        File file = tmp.newFile("book.txt.temp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Arrays.copyOf(body, 7000));
        }
        DownloadEngine.startDownload(base + "/book.txt", file.getPath(), queue(), null);
        await(new boolean[1]);
        assertEquals(206, httpStatus[0]);
        assertEquals(0, result[0]);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aStoppedTaskReportsItsStopAndDoesNotComplete() throws Exception {
        File file = new File(tmp.getRoot(), "slow.txt.temp");
        final int[] stopped = {-1};
        DownloadQueue queue = queue();
        queue.pauseListener = id -> stopped[0] = id;
        int id = DownloadEngine.startDownload(base + "/slow.txt", file.getPath(), queue, null);
        for (int i = 0; i < 3000 && lastProgress[0] < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DownloadEngine.stopDownload(id, queue);
        for (int i = 0; i < 3000 && stopped[0] == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(id, stopped[0]);
        assertEquals(-1, result[0]);
        assertTrue(file.length() < body.length);
    }

    @Test
    public void reportsAMissingFileWithoutCompleting() throws Exception {
        File file = new File(tmp.getRoot(), "none.temp");
        DownloadEngine.startDownload(base + "/none", file.getPath(), queue(), null);
        await(new boolean[1]);
        assertEquals(404, httpStatus[0]);
        assertEquals(-1, result[0]);
        assertTrue(!file.exists() || file.length() == 0);
    }
}
