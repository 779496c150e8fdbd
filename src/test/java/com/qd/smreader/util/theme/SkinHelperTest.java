package com.qd.smreader.util.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.skin.callback.SkinDownloadCallback;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkinHelperTest {

    @Test
    public void skinIsDownloadedOnceAsASkinFile() throws Exception {
        AppStartForTests.init();
        new File(StoragePaths.resolvePath("/download/skin_base/green_night.skin")).delete();
        final byte[] body;
        try (InputStream in = getClass().getResourceAsStream("/skin/green.skin")) {
            body = in.readAllBytes();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        final List<String> events = new ArrayList<>();
        SkinDownloadCallback callback = new SkinDownloadCallback() {
            @Override
            public void downloadStart() {
                events.add("start");
            }

            @Override
            public void downloadSuccess(String path) {
                events.add(path);
            }

            @Override
            public void downloadAlready(String path) {
                events.add("already " + path);
            }

            @Override
            public void downloadFailed() {
                events.add("failed");
            }
        };
        String url = "http://localhost:" + server.getAddress().getPort() + "/themes/green_night.zip?v=2";
        try {
            SkinHelper.downloadSkin(url, callback);
            for (int i = 0; i < 5000 && events.size() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(events.toString(), 2, events.size());
        String path = events.get(1);
        assertTrue(path, path.endsWith("/download/skin_base/green_night.skin"));
        assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));
        SkinHelper.downloadSkin(url, callback);
        assertEquals("already " + path, events.get(2));
    }
}
