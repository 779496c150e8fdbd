package com.qd.smreader.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private HttpServer server;
    private OkHttpClient appClient;
    private String answer = "<filelist><file>http://localhost/reader-9.apk</file></filelist><content>9.0 is out</content>";

    @Before
    public void startServer() throws Exception {
        AppStartForTests.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] xml = ("<root><status><code>0</code></status><data><returndata>" + answer
                    + "<version>9.0</version><force>0</force>"
                    + "</returndata></data></root>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, xml.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(xml);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        appClient = HttpClient.getClient();
        // the configured server (this machine) answers on the test server's port
        HttpClient.setClient(appClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().port(port).build()).build())).build());
    }

    @After
    public void stopServer() {
        HttpClient.setClient(appClient);
        server.stop(0);
    }

    private Activity check() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateChecker.create(activity, true, true).checkForUpdate();
        for (int i = 0; i < 5000 && ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void aNewVersionIsOfferedAndItsDownloadHandedToThePanel() throws Exception {
        Activity activity = check();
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
    }

    @Test
    public void anAnswerWithoutAFileSaysTheVersionIsTheLatest() throws Exception {
        answer = "";
        check();
        assertNull(ShadowDialog.getLatestDialog());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("当前已是最新版本"));
    }
}
