package com.qd.smreader.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.NewDownloadPanel;
import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void aNewVersionIsOfferedAndItsDownloadHandedToThePanel() throws Exception {
        AppStartForTests.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] xml = ("<root><status><code>0</code></status><data><returndata>"
                    + "<filelist><file>http://localhost/reader-9.apk</file></filelist>"
                    + "<content>9.0 is out</content><version>9.0</version><force>0</force>"
                    + "</returndata></data></root>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, xml.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(xml);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        OkHttpClient appClient = HttpClient.getClient();
        // the configured server (this machine) answers on the test server's port
        HttpClient.setClient(appClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().port(port).build()).build())).build());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UpdateChecker.create(activity, true, true).checkForUpdate();
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            offer.findViewById(R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent panel = shadowOf(activity).getNextStartedActivity();
            assertEquals(NewDownloadPanel.class.getName(), panel.getComponent().getClassName());
            panel.setExtrasClassLoader(DownloadData.class.getClassLoader());
            DownloadData data = panel.getParcelableExtra("download_data");
            assertEquals("http://localhost/reader-9.apk", data.getUrl());
            assertEquals(1, data.getExtensionType());
        } finally {
            HttpClient.setClient(appClient);
            server.stop(0);
        }
    }
}
