package com.qd.smreader.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.handyreader.R;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.zone.style.ZoneManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A chat user's page asks the server on this machine, at the zone config's user detail address, for that user; its 私信 opens a private room. */
@RunWith(RobolectricTestRunner.class)
public class ChatUserDetailActivityTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        ZoneManager.setZoneConfig(null);
    }

    @Test
    public void theUsersPageAsksForTheUserItWasOpenedFor() throws Exception {
        AppStartForTests.init();
        final BlockingQueue<String> asked = new ArrayBlockingQueue<String>(4);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/chatuser", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().getQuery());
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        NdZoneConfigData config = new NdZoneConfigData(null);
        // no chat server here: the private chat's socket is refused at once
        config.chatSocketUrl = "localhost:1";
        HashMap<String, String> urls = new HashMap<String, String>();
        urls.put("chatuserdetail", "http://localhost:" + server.getAddress().getPort() + "/chatuser");
        Field urlMap = NdZoneConfigData.class.getDeclaredField("mUrlMap");
        urlMap.setAccessible(true);
        urlMap.set(config, urls);
        ZoneManager.setZoneConfig(config);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUserDetailActivity.class)
                .putExtra("user_id", 6L).putExtra("user_name", "Ann");
        Robolectric.buildActivity(ChatUserDetailActivity.class, intent).setup();

        String query = asked.poll(10, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query, query.startsWith("userid=6"));
    }

    @Test
    public void aPrivateMessageOpensTheRoomOfTheTwoUsers() throws Exception {
        try (ContentServerForTests content = new ContentServerForTests()) {
            Intent intent = new Intent(AppStartForTests.init(), ChatUserDetailActivity.class)
                    .putExtra("user_id", 10002L).putExtra("user_name", "月下听书");
            content.logIn("reader", "reader123");
            ChatUserDetailActivity activity = Robolectric.buildActivity(ChatUserDetailActivity.class, intent).setup().get();
            activity.findViewById(R.id.user_detail_private_chat).performClick();
            final Intent[] room = new Intent[1];
            ContentServerForTests.waitFor(() -> (room[0] = shadowOf(activity).getNextStartedActivity()) != null);

            assertEquals(ChatRoomActivity.class.getName(), room[0].getComponent().getClassName());
            assertEquals(10002L, room[0].getLongExtra("user_id", 0));
            assertEquals("月下听书", room[0].getStringExtra("room_name"));
            assertEquals(1, room[0].getIntExtra("room_type", 0));
            assertNotNull(room[0].getStringExtra("room_id"));
        }
    }
}
