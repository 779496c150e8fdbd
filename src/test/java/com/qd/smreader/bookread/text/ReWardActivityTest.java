package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reward screen (打赏) as a book page's reward action opens it: the user, the balance and the amounts, then the reward sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReWardActivityTest {
    private HttpServer server;
    private OkHttpClient appClient;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() {
        HttpClient.setClient(appClient);
        server.stop(0);
    }

    @Test
    public void theRewardShowsTheUsersBalanceAndSendsThePickedAmount() throws Exception {
        AppStartForTests.init();
        appClient = HttpClient.getClient();
        server = serve(appClient, requests, Map.of("qt=1005", Packet.reply(new Packet().i(1).s("Ann").s("1200").s("3").s("")),
                "act=7001", actionReply("谢谢")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReWardActivity.class)
                .putExtra("ndAction_url", AppUtils.getServerUrl() + "Service/Api.ashx?act=7001&acttype=5&bookid=7");
        ReWardActivity reward = Robolectric.buildActivity(ReWardActivity.class, intent).setup().get();
        TextView name = (TextView) reward.findViewById(R.id.tv_userName);
        for (int i = 0; i < 300 && !"Ann".contentEquals(name.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ann", name.getText().toString());
        assertEquals("1200", ((TextView) reward.findViewById(R.id.tv_balance)).getText().toString());
        ViewGroup amounts = (ViewGroup) reward.findViewById(R.id.layout_coin_item);
        TextView preset = (TextView) ((ViewGroup) amounts.getChildAt(1)).getChildAt(1);
        // the preset amount shows picked, and the send button is on the phone's screen
        assertEquals("3000", preset.getText().toString());
        assertTrue(preset.isSelected() && preset.isShown());
        View send = reward.findViewById(R.id.tv_send);
        assertTrue(send.isShown() && send.getBottom() <= reward.getWindow().getDecorView().getHeight());

        ((ViewGroup) amounts.getChildAt(1)).getChildAt(0).performClick();
        assertTrue(!preset.isSelected());
        send.performClick();
        String post = awaitRequest(requests, "act=7001&acttype=5&bookid=7&coin=1000");
        assertTrue(post, post.startsWith("POST"));
        for (int i = 0; i < 100 && !reward.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(reward.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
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
