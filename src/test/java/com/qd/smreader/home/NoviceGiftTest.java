package com.qd.smreader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The novice gift: offered once to a logged-in user past the community guide; its receive button opens the gift page. */
@RunWith(RobolectricTestRunner.class)
public class NoviceGiftTest {

    @After
    public void logOut() {
        LoginState.setSession(null, null);
    }

    @Test
    public void giftIsOfferedOnceAndItsLinkOpens() throws Exception {
        // a login left by an earlier test in this run would count as the user's
        LoginState.setSession(null, null);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // the gift's address comes from the server (this machine)
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = Packet.reply(new Packet().s("act").s("app").i(0).s("http://localhost/gift"));
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        OkHttpClient appClient = HttpClient.getClient();
        HttpClient.setClient(appClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().port(port).build()).build())).build());
        try {
            NoviceGiftHelper.pullNoviceGiftData(home, new DataPullover());
            for (int i = 0; i < 5000 && home.getSharedPreferences("NOVICE_GIFT", Context.MODE_PRIVATE)
                    .getString("url", "").isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            HttpClient.setClient(appClient);
            server.stop(0);
        }
        home.getSharedPreferences("GUIDE_POP", Context.MODE_PRIVATE).edit().putBoolean("shelf_community", true).commit();
        NoviceGiftHelper.showNoviceGift(home);
        assertNull(shadowOf(home).getNextStartedActivity());

        LoginState.setSession("s1", new UserAccount());
        NoviceGiftHelper.showNoviceGift(home);
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertEquals(NoviceGiftActivity.class.getName(), offer.getComponent().getClassName());
        NoviceGiftHelper.showNoviceGift(home);
        assertNull(shadowOf(home).getNextStartedActivity());

        NoviceGiftActivity gift = Robolectric.buildActivity(NoviceGiftActivity.class, offer).setup().get();
        assertTrue(gift.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        gift.findViewById(R.id.novice_receive).performClick();
        ShadowActivity shadow = shadowOf(gift);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("code_visit_url").startsWith("http://localhost/gift"));
        assertTrue(gift.isFinishing());
    }
}
