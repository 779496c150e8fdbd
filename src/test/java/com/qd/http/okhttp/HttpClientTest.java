package com.qd.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qd.http.okhttp.callback.StringCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] out;
            int code = 200;
            if (exchange.getRequestURI().getPath().equals("/echo")) {
                InputStream in = exchange.getRequestBody();
                out = (exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            } else if (exchange.getRequestURI().getPath().equals("/missing")) {
                code = 404;
                out = "no".getBytes(StandardCharsets.UTF_8);
            } else {
                out = "hello".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private StringCallback callback(String path) {
        return new StringCallback(path) {
            @Override
            public void onResponse(Object response, int id) {
                result[0] = response;
                result[1] = id;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                result[0] = e;
                result[1] = id;
            }
        };
    }

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 5000 && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void asyncGetDeliversBodyOnMainThread() throws Exception {
        HttpClient.get().url(base + "/text").build().execute(callback(null));
        assertNull(result[0]);
        awaitResult();
        assertEquals("hello", result[0]);
        assertEquals(200, result[1]);
    }

    @Test
    public void callbackWithPathSavesBodyToFile() throws Exception {
        String path = new File(tmp.getRoot(), "sub/root.json").getPath();
        HttpClient.getInstance().url(base + "/text").build().enqueue(callback(path));
        awaitResult();
        assertEquals("hello", new String(Files.readAllBytes(((File) result[0]).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedStatusGoesToOnError() throws Exception {
        HttpClient.get().url(base + "/missing").build().execute(callback(null));
        awaitResult();
        assertTrue(result[0] instanceof Exception);
        assertEquals(404, result[1]);
    }

    @Test
    public void postSendsBytesWithHeaderContentType() throws Exception {
        Map<String, Object> headers = new HashMap<>();
        headers.put("Content-Type", "text/plain; charset=utf-8");
        String answer = HttpClient.post().bytes("a=1".getBytes(StandardCharsets.UTF_8)).headers(headers)
                .url(base + "/echo").build().execute().body().string();
        assertEquals("text/plain; charset=utf-8|a=1", answer);
    }

    @Test
    public void downloadFileWritesTargetAndLeavesNoneOnFailure() throws Exception {
        File ok = OkHttpHelper.downloadFile(base + "/text", new File(tmp.getRoot(), "a/b.bin").getPath());
        assertEquals(5, ok.length());
        File missing = OkHttpHelper.downloadFile(base + "/missing", new File(tmp.getRoot(), "c.bin").getPath());
        assertTrue(!missing.exists());
        File stale = OkHttpHelper.downloadFile(base + "/missing", ok.getPath());
        assertTrue(!stale.exists());
    }
}
