package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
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

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void aCommentIsPostedWithItsScoreAndItsTextIsCutAt500() throws Exception {
        final BlockingQueue<String> posts = new ArrayBlockingQueue<String>(4);
        HttpServer server = recordPosts("/comment", posts);
        String host = ApplicationInit.serverHost;
        // the app's server setting points at this test's server
        ApplicationInit.serverHost = "http://localhost:" + server.getAddress().getPort() + "/";
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                    .putExtra("ndAction_url", AppUtils.getServerUrl() + "comment?bookid=7")
                    .putExtra("comment_type", 0);
            CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).create().start().resume().get();
            EditText content = (EditText) activity.findViewById(R.id.editText_content);

            StringBuilder tooLong = new StringBuilder();
            for (int i = 0; i < 501; i++) {
                tooLong.append('字');
            }
            content.setText(tooLong);
            // the box keeps at most 500 characters
            assertEquals(500, content.getText().length());
            content.setText("好书");
            activity.findViewById(R.id.right_view).performClick();

            String post = posts.poll(10, TimeUnit.SECONDS);
            assertTrue(post, post.startsWith("bookid=7&score=5"));
            assertTrue(post, post.contains("好书"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, posts.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            ApplicationInit.serverHost = host;
            server.stop(0);
        }
    }

    /** A server on this machine that answers each post to path with 500 and records its query and body. */
    static HttpServer recordPosts(String path, final BlockingQueue<String> posts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(path, new HttpHandler() {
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
        return server;
    }
}
