package com.qd.http.okhttp.interceptor;

import static org.junit.Assert.assertEquals;

import com.qd.http.okhttp.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class DomainUrlConvertorTest {

    private HttpServer server;

    @After
    public void tearDown() {
        DomainUrlConvertor.getInstance().setConfig(null);
        HttpClient.setClient(null);
        server.stop(0);
    }

    @Test
    public void requestToAnOldDomainGoesToTheCurrentMainDomain() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = exchange.getRequestURI().toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        String current = "http://localhost:" + server.getAddress().getPort() + "/";

        DomainUrlConvertor.LinkConfig link = new DomainUrlConvertor.LinkConfig();
        link.main = current;
        link.config = "1";
        DomainUrlConvertor.RootConfig config = new DomainUrlConvertor.RootConfig();
        config.links = Collections.singletonList(link);
        config.mainHistory = new ArrayList<>(Collections.singletonList("http://old-main.invalid/"));
        config.payHistory = new ArrayList<>();
        config.payApiHistory = new ArrayList<>();
        config.payUrl = current;
        config.payApiUrl = current;
        DomainUrlConvertor.getInstance().setConfig(config);
        HttpClient.setClient(new OkHttpClient.Builder().addInterceptor(new HttpDnsInterceptor())
                .addInterceptor(DomainUrlConvertor.getInstance()).build());

        String answer = HttpClient.get().url("http://old-main.invalid/data/root.json?a=1").build().execute()
                .body().string();
        assertEquals("/data/root.json?a=1", answer);
        assertEquals(current + "data/root.json", DomainUrlConvertor.getInstance().buildEndpoints().get(0).url);
    }
}
