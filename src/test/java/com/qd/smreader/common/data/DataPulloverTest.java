package com.qd.smreader.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.AppStartForTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataPulloverTest {

    /** A reply type built from the raw bytes, as the protocol classes are. */
    public static class Reply {
        final String text;

        public Reply(byte[] bytes) {
            text = new String(bytes);
        }
    }

    private final List<String> calls = new ArrayList<String>();
    private final PullListener<Reply> listener = new PullListener<Reply>() {
        @Override
        public void onPulled(int tag, Reply data, DataPullover.RequestOptions options) {
            calls.add("pulled " + tag + " " + data.text + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onError(int tag, int errorCode, DataPullover.RequestOptions options) {
            calls.add("error " + tag);
        }
    };
    private File cache;

    @Before
    public void setUp() throws Exception {
        ActivityStack.getInstance().clear();
        cache = new File(AppStartForTests.init().getCacheDir(), "reply.dat");
        FileOutputStream out = new FileOutputStream(cache);
        out.write("cached reply".getBytes());
        out.close();
    }

    @Test
    public void aLocalPullHandsTheCachedReplyAndAMissingFileAnErrorToTheListenerOnItsThread() throws Exception {
        DataPullover pullover = new DataPullover();
        pullover.submitLocalPull(DataPullover.Protocol.QT, 7, Reply.class, null, cache.getPath(), false, listener)
                .get(5, TimeUnit.SECONDS);
        pullover.submitLocalPull(DataPullover.Protocol.QT, 8, Reply.class, null, cache.getPath() + ".none", false,
                listener).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pulled 7 cached reply true, error 8]", calls.toString());
    }

    @Test
    public void aNetworkPullHandsTheServedReplyOnAndANotLoggedInQtPullAnError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/reply", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "served reply".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/reply";
            DataPullover pullover = new DataPullover();
            pullover.submitPullWithTag(DataPullover.Protocol.ACT, 3, url, Reply.class, null, null, listener, true)
                    .get(10, TimeUnit.SECONDS);
            pullover.submitPullWithTag(DataPullover.Protocol.QT, 4, url, Reply.class, null, null, listener, true)
                    .get(10, TimeUnit.SECONDS);
        } finally {
            server.stop(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pulled 3 served reply true, error 4]", calls.toString());
    }

    @Test
    public void aCancelledPulloverCallsNoListenerForRepliesAlreadyQueued() throws Exception {
        DataPullover pullover = new DataPullover();
        assertNotNull(pullover.submitLocalPull(DataPullover.Protocol.ACT, 1, Reply.class, null, cache.getPath(), false,
                listener).get(5, TimeUnit.SECONDS));
        pullover.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls.size());
    }
}
