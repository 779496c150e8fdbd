package com.qd.smreader.common;

import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import server.ContentServer;

/**
 * The content server stand-in on a free port, with the app's requests to this machine sent there and the zone
 * config pulled fresh from it; close() stops it and gives the app its client back.
 */
public final class ContentServerForTests implements AutoCloseable {
    public final ContentServer server;
    private final OkHttpClient appClient;

    public ContentServerForTests() throws IOException {
        server = ContentServer.start(0);
        int port = server.getPort();
        appClient = HttpClient.getClient();
        HttpClient.setClient(appClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().port(port).build()).build())).build());
        ZoneManager.setZoneConfig(null);
        new File(StoragePaths.resolvePath("download/__zone.cfg")).delete();
    }

    @Override
    public void close() throws IOException {
        HttpClient.setClient(appClient);
        ZoneManager.setZoneConfig(null);
        server.stop();
    }
}
