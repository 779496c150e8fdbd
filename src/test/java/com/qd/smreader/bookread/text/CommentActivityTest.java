package com.qd.smreader.bookread.text;

import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.StyleActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The comment screen (书评) from a book's page against the content server stand-in, as the device's guest: the box
 * keeps 500 characters, the comment is posted and the menu's 评论 (my comments) lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentActivityTest {

    @Test
    public void aCommentIsPostedAndListedInMyComments() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            tap(ContentServerForTests.bookPage(shell, "青石巷的灯").getWindow().getDecorView(), "写书评");
            CommentActivity comment = ContentServerForTests.open(CommentActivity.class);
            EditText content = (EditText) comment.findViewById(R.id.editText_content);
            StringBuilder tooLong = new StringBuilder();
            for (int i = 0; i < 501; i++) {
                tooLong.append('字');
            }
            content.setText(tooLong);
            // the box keeps at most 500 characters
            assertEquals(500, content.getText().length());
            content.setText("外婆的灯一直亮着");
            comment.findViewById(R.id.right_view).performClick();
            waitFor(comment::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

            ContentServerForTests.tapTab(shell, 0);
            shell.getCurrentActivity().findViewById(R.id.bookshelf_person_btn).performClick();
            shell.findViewById(R.id.recommend_list).findViewById(R.id.btn_comment).performClick();
            StyleActivity mine = ContentServerForTests.open(StyleActivity.class);
            waitFor(() -> shown(mine.getWindow().getDecorView(), "外婆的灯一直亮着") != null);
            assertNotNull(shown(mine.getWindow().getDecorView(), "《青石巷的灯》"));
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
