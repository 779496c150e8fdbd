package com.qd.smreader.bookread.text;

import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The reward screen (打赏) from a book's page against the content server stand-in: the user, the balance and the
 * amounts, a typed amount that is no number refused, the picked one sent and listed in the account's coins spent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReWardActivityTest {

    @Test
    public void theRewardShowsTheUsersBalanceSendsThePickedAmountAndTheCoinsRecordListsIt() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            server.logIn("reader", "reader123");
            ShuCheng shell = ContentServerForTests.startApp();
            tap(ContentServerForTests.bookPage(shell, "青石巷的灯").getWindow().getDecorView(), "打赏作者");
            ReWardActivity reward = ContentServerForTests.open(ReWardActivity.class);
            TextView name = (TextView) reward.findViewById(R.id.tv_userName);
            waitFor(() -> "书友小林".contentEquals(name.getText()));
            assertEquals("120", ((TextView) reward.findViewById(R.id.tv_balance)).getText().toString());
            ViewGroup amounts = (ViewGroup) reward.findViewById(R.id.layout_coin_item);
            TextView preset = (TextView) ((ViewGroup) amounts.getChildAt(1)).getChildAt(1);
            // the preset amount shows picked, and the send button is on the phone's screen
            assertEquals("3000", preset.getText().toString());
            assertTrue(preset.isSelected() && preset.isShown());
            View send = reward.findViewById(R.id.tv_send);
            assertTrue(send.isShown() && send.getBottom() <= reward.getWindow().getDecorView().getHeight());

            EditText typed = (EditText) reward.findViewById(R.id.editText_coin);
            typed.setText("五十");
            send.performClick();
            assertEquals(reward.getString(R.string.reward_coin_not_enough), ShadowToast.getTextOfLatestToast());
            typed.setText("");
            ((ViewGroup) amounts.getChildAt(0)).getChildAt(0).performClick();
            assertFalse(preset.isSelected());
            send.performClick();
            waitFor(reward::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());

            View spent = ContentServerForTests.records(shell, 0).getChildAt(0);
            assertEquals("青石巷的灯", ((TextView) spent.findViewById(R.id.name)).getText().toString());
            assertEquals("50", ((TextView) spent.findViewById(R.id.cost)).getText().toString());
        }
    }

    /** An action's success reply with its message (NdActionData, new status set). */
    public static byte[] actionReply(String message) {
        return Packet.reply(new Packet().s("act").s("app").i(0).s(message).i(1).i(5).i(1).s("6").i(0).i(0));
    }

    /**
     * A server on this machine that records each request ("METHOD uri", a line, the body) and answers it with the reply whose key its
     * address holds; the app's client asks it in place of the configured server's port.
     */
    public static HttpServer serve(OkHttpClient appClient, final BlockingQueue<String> requests, final Map<String, byte[]> replies)
            throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(exchange.getRequestMethod() + " " + uri + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = new byte[0];
            for (Map.Entry<String, byte[]> entry : replies.entrySet()) {
                if (uri.contains(entry.getKey())) {
                    reply = entry.getValue();
                }
            }
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        HttpClient.setClient(appClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().port(port).build()).build())).build());
        return server;
    }

    /** The first request (in 10 s at most) whose record holds part; the app's other requests before it are passed over. */
    public static String awaitRequest(BlockingQueue<String> requests, String part) throws InterruptedException {
        for (String request; (request = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (request.contains(part)) {
                return request;
            }
        }
        return "";
    }
}
