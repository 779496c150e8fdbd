package com.qd.smreader.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.netprotocol.NdPlugInData;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.view.WebGroup;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlugInDetailActivityTest {

    private static NdPlugInData.PlugInData plugIn(Object... typeNamePackageUrl) throws Exception {
        NdPlugInData.PlugInData data = new NdPlugInData.PlugInData();
        String[] fields = {"type", "name", "packageName", "downloadUrl"};
        for (int i = 0; i < fields.length; i++) {
            Field f = NdPlugInData.PlugInData.class.getDeclaredField(fields[i]);
            f.setAccessible(true);
            f.set(data, typeNamePackageUrl[i]);
        }
        return data;
    }

    @Test
    public void installingAPlugInDownloadsItWithTheScreensProgressAndInstallsIt() throws Exception {
        Application app = AppStartForTests.init();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("libpdfviewer.so"));
            zip.write(new byte[30000]);
        }
        byte[] body = zipped.toByteArray();
        // no copy of the plug-in is left from before, so it is downloaded
        new File(StoragePaths.getOrCreateRootDir(), "download/libpdfviewer.so").delete();
        File lib = new File(PluginUtils.libPath + "libpdfviewer.so");
        lib.delete();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/pdf.zip", exchange -> {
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
            String url = "http://localhost:" + server.getAddress().getPort() + "/pdf.zip";
            Intent intent = new Intent(app, PlugInDetailActivity.class).putExtra("need_get_info", false)
                    .putExtra("data", plugIn(1, "pdfviewer", "pdfviewer", url));
            PlugInDetailActivity activity = Robolectric.buildActivity(PlugInDetailActivity.class, intent).setup().get();

            // the screen presses its install button by itself once it shows the plug-in
            ProgressBar bar = activity.findViewById(R.id.pgb_installing);
            for (int i = 0; i < 5000 && bar.getProgress() < 100; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals(100, bar.getProgress());
            for (int i = 0; i < 5000 && activity.findViewById(R.id.btn_uninstall).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(30000, lib.length());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_uninstall).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.btn_install).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPlugInOfNoKnownTypeShowsTheNetworkErrorPage() throws Exception {
        Application app = AppStartForTests.init();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class),
                Robolectric.buildService(DownloadManagerService.class).create().get().onBind(new Intent()));
        PlugInDetailActivity activity = Robolectric.buildActivity(PlugInDetailActivity.class,
                new Intent(app, PlugInDetailActivity.class)).setup().get();
        for (int i = 0; i < 3000 && activity.errorPage == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.panel_right).getVisibility());
        WebGroup page = (WebGroup) activity.findViewById(R.id.error_webview);
        assertEquals("file:///android_asset/NetConnectError.htm", page.getWebView().getUrl());
        app.getAssets().open("NetConnectError.htm").close();
    }
}
