package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplyCommentActivityTest {

    @Test
    public void aReplyStartsWithTheUserNameAndIsPostedToTheActionUrl() throws Exception {
        final BlockingQueue<String> posts = new ArrayBlockingQueue<String>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/reply", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                posts.add(exchange.getRequestURI().getQuery() + "\n" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        String host = ApplicationInit.serverHost;
        // the app's server setting points at this test's server
        ApplicationInit.serverHost = "http://localhost:" + server.getAddress().getPort() + "/";
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyCommentActivity.class)
                    .putExtra("ndAction_url", AppUtils.getServerUrl() + "reply?postid=3")
                    .putExtra("ndAction_username", "bob");
            ReplyCommentActivity activity = Robolectric.buildActivity(ReplyCommentActivity.class, intent).create().start().resume().get();
            EditText content = (EditText) activity.findViewById(R.id.editText_content);
            assertEquals("@bob:", content.getText().toString());
            assertFalse(activity.findViewById(R.id.tv_send).isEnabled());

            content.append("好书");
            assertTrue(activity.findViewById(R.id.tv_send).isEnabled());
            activity.findViewById(R.id.tv_send).performClick();

            String post = posts.poll(10, TimeUnit.SECONDS);
            assertTrue(post, post.startsWith("postid=3"));
            assertTrue(post, post.contains("@bob:好书"));
        } finally {
            ApplicationInit.serverHost = host;
            server.stop(0);
        }
    }
}
