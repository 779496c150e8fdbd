package com.qd.smreader.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.AppStartForTests;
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

/** A chat user's page asks the server on this machine, at the zone config's user detail address, for that user. */
@RunWith(RobolectricTestRunner.class)
public class ChatUserDetailActivityTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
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
}
