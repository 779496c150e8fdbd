package com.qd.smreader.zone;

import static org.junit.Assert.assertTrue;

import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.AppStartForTests;
import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest {

    @Test
    public void aConfigWithAnUpdateItemStartsThePushCheck() throws Exception {
        AppStartForTests.init();
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            byte[] body = "<root><resultState><code>0</code></resultState><data><item><id>3</id><ver>2</ver></item></data></root>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        OkHttpClient client = HttpClient.getClient();
        HttpClient.setClient(client.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build());
        boolean logEnabled = ApplicationInit.logEnabled;
        try {
            ApplicationInit.logEnabled = false;
            ApplicationInit.debugEnabled = true;
            UpdateScheduler.getInstance().checkAndUpdate();
            for (int i = 0; i < 1000 && !asked.stream().anyMatch(q -> q.contains("qt=2001")); i++) {
                Thread.sleep(10);
            }
            assertTrue(asked.toString(), asked.stream().anyMatch(q -> q.contains("qt=2001")));
        } finally {
            ApplicationInit.logEnabled = logEnabled;
            HttpClient.setClient(client);
            server.stop(0);
        }
    }
}
