package com.qd.smreader.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.app.handyreader.R;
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
public class DownloadPanelTest {

    @Test
    public void thePanelsExitCancelsTheDownloadAndCloses() throws Exception {
        Application app = AppStartForTests.init();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/big.txt", exchange -> {
            exchange.sendResponseHeaders(200, 30000);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 30; i++) {
                    out.write(new byte[1000]);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception stopped) {
                // the client went away
            }
        });
        server.start();
        try {
            DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, DownloadManagerService.class), service.onBind(new Intent()));
            DownloadData data = new DownloadData();
            data.setUrl("http://localhost:" + server.getAddress().getPort() + "/big.txt");
            data.setName("big.txt");
            data.setId("big");
            DownloadPanel panel = Robolectric.buildActivity(DownloadPanel.class,
                    new Intent(app, DownloadPanel.class).putExtra("download_data", data)).setup().get();
            for (int i = 0; i < 3000 && panel.progressBar.getProgress() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(panel.progressBar.getProgress() > 0);

            panel.findViewById(R.id.exit_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(panel.isFinishing());
            assertFalse(service.downloadList.contains(panel.downloadData));
            assertFalse(new File(panel.downloadData.getFilePath() + ".temp").exists());
        } finally {
            server.stop(0);
        }
    }
}
