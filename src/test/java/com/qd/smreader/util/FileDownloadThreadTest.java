package com.qd.smreader.util;

import static org.junit.Assert.assertEquals;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadThreadTest {

    @Test
    public void aFailedDownloadKeepsTheOldFileAndAGoodOneReplacesIt() throws Exception {
        AppStartForTests.init();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "new".getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/ad.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(found ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File file = new File(StoragePaths.resolvePath("/download/adv/ad.img"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        try {
            new FileDownloadThread(file.getPath(), base + "/missing.png").run();
            assertEquals("old", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            new FileDownloadThread(file.getPath(), base + "/ad.png").run();
            assertEquals("new", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}
