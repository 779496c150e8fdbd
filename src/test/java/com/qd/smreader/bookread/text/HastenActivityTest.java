package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The urge screen (催更) as a book page's urge action opens it: its urge options, then the picked one posted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HastenActivityTest {
    private HttpServer server;
    private OkHttpClient appClient;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() {
        HttpClient.setClient(appClient);
        server.stop(0);
    }

    @Test
    public void theUrgeInfoListsItsOptionsAndThePickedOneIsPosted() throws Exception {
        AppStartForTests.init();
        appClient = HttpClient.getClient();
        Packet urgeInfo = new Packet().i(1).record(new Packet().s("7").s("u1").s("快更新吧").s("Book").s("Ann").s("12")
                .s("").s("").s("1").s("1#催一下|5#快点更新|10#作者加油"));
        server = ReWardActivityTest.serve(appClient, requests, Map.of("qt=7002", Packet.reply(urgeInfo),
                "act=7001", ReWardActivityTest.actionReply("已催更")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HastenActivity.class)
                .putExtra("ndAction_url", AppUtils.getServerUrl() + "Service/Api.ashx?act=7001&acttype=8&bookid=7")
                .putExtra("bookId", "7").putExtra("resType", "1");
        HastenActivity hasten = Robolectric.buildActivity(HastenActivity.class, intent).setup().get();
        TextView name = (TextView) hasten.findViewById(R.id.tv_userName);
        for (int i = 0; i < 300 && !"Ann".contentEquals(name.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ReWardActivityTest.awaitRequest(requests, "qt=7002&restype=1&resid=7").startsWith("GET"));
        assertEquals("剩余12张", ((TextView) hasten.findViewById(R.id.tv_balance)).getText().toString());
        ViewGroup options = (ViewGroup) ((ViewGroup) hasten.findViewById(R.id.layout_coin_item)).getChildAt(0);
        assertEquals(3, options.getChildCount());
        assertEquals("5张", ((TextView) options.getChildAt(1)).getText().toString());
        assertTrue(options.getChildAt(0).isSelected() && options.getChildAt(0).isShown());
        View send = hasten.findViewById(R.id.tv_send);
        assertTrue(send.isShown() && send.getBottom() <= hasten.getWindow().getDecorView().getHeight());

        options.getChildAt(1).performClick();
        assertEquals("快点更新", ((EditText) hasten.findViewById(R.id.editText_content)).getHint().toString());
        send.performClick();
        String post = ReWardActivityTest.awaitRequest(requests, "act=7001&acttype=8&bookid=7");
        assertTrue(post, post.startsWith("POST"));
        assertTrue(post, post.matches("(?s).*name=\"ticketCount\"\\s+5\\s.*"));
        for (int i = 0; i < 100 && !hasten.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(hasten.isFinishing());
    }
}
