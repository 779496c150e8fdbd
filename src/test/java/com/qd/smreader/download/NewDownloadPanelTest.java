package com.qd.smreader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.qd.smreader.common.AppStartForTests;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class NewDownloadPanelTest {

    @Test
    public void theNewVersionDownloadsWithItsProgressAndThePanelCloses() throws Exception {
        Application app = AppStartForTests.init();
        byte[] body = new byte[50000];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/reader-9.apk", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, DownloadManagerService.class), service.onBind(new Intent()));
            DownloadData data = new DownloadData();
            data.setUrl("http://localhost:" + server.getAddress().getPort() + "/reader-9.apk");
            data.setName("reader-9");
            data.setExtensionType(1);
            data.setId("1_" + data.getSourceKey());
            NewDownloadPanel panel = Robolectric.buildActivity(NewDownloadPanel.class,
                    new Intent(app, NewDownloadPanel.class).putExtra("download_data", data)).setup().get();

            for (int i = 0; i < 5000 && !panel.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(panel.isFinishing());
            assertEquals(100, panel.progressBar.getProgress());
            File apk = new File(panel.downloadData.getDefaultSavePath());
            assertEquals(body.length, apk.length());
        } finally {
            server.stop(0);
        }
    }
}
