package com.qd.smreader.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.session.AccountLogin;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /** Pulls the zone config and logs the user in as the app's log-in does: the session, then the chat socket. */
    public void logIn(String userName, String password) throws Exception {
        ZoneManager.loadZoneConfig(new DataPullover(), true, null);
        waitFor(() -> ZoneManager.getZoneConfig() != null);
        UserAccount account = new UserAccount();
        account.setUserName(userName);
        account.setPassword(password);
        AccountLogin login = new AccountLogin();
        login.loginByAccount(account, false);
        LoginState.setSession(login.getLastMessage(), account);
        SocketManager.getInstance().connect();
    }

    /** Lets the work on other threads and the main looper run in turns until done (at most 20 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Override
    public void close() throws IOException {
        SocketManager.getInstance().disconnect(false);
        LoginState.setSession(null, null);
        HttpClient.setClient(appClient);
        ZoneManager.setZoneConfig(null);
        server.stop();
    }
}
