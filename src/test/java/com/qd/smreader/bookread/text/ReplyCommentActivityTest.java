package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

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
        HttpServer server = CommentActivityTest.recordPosts("/reply", posts);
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
