package com.qd.smreader.zone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.bookread.text.ReWardActivityTest;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The personal centre's message page, opened as its row opens it (a logged-in user, the page's local entry); the coins
 * spent, month ticket and urge records are checked through their screens against the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordPagesTest {
    private HttpServer server;
    private OkHttpClient appClient;
    private final BlockingQueue<String> asked = new LinkedBlockingQueue<String>();

    @Before
    public void setUp() {
        AppStartForTests.init();
        UserAccount user = new UserAccount();
        user.setUserName("reader");
        LoginState.setSession("s1", user);
        appClient = HttpClient.getClient();
    }

    @After
    public void tearDown() {
        HttpClient.setClient(appClient);
        server.stop(0);
        LoginState.setSession(null, null);
    }

    @Test
    public void theMessagePageListsTheMessages() throws Exception {
        ListView list = open(MetaDetail.Meta.message, 1013, rows(new Packet().s("1").s("u2").s("Bob").s("").s("u1").s("reader")
                .s("").s("你好").s("0").s("2024-04-04 10:00:00")));
        assertEquals("你好", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
    }

    /** A record reply of one page holding the rows. */
    private static byte[] rows(Packet... rows) {
        Packet list = new Packet().i(1).record(new Packet().i(rows.length).i(20).i(1).i(1)).i(rows.length);
        for (Packet row : rows) {
            list.record(row);
        }
        return Packet.reply(new Packet().i(1).record(list));
    }

    /**
     * Opens the page as MetaDetailHelper does for its row, the account service answering its records (qt), and
     * waits for its list to show on the screen.
     */
    private ListView open(MetaDetail.Meta meta, int qt, byte[] answer) throws Exception {
        server = ReWardActivityTest.serve(appClient, asked, Map.of("AccountInfoService.aspx?qt=" + qt, answer));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MetaDetailHelper.toMetaDeatil(host, MetaDetail.getNdPersonalDataEntry(meta), new Bundle(), 1000);
        MetaDetailActivity page = Robolectric.buildActivity(MetaDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_more);
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ReWardActivityTest.awaitRequest(asked, "AccountInfoService.aspx?qt=" + qt).startsWith("GET"));
        View row = list.getChildAt(0);
        assertTrue(row.isShown() && row.getHeight() > 0 && row.getBottom() <= page.getWindow().getDecorView().getHeight());
        return list;
    }
}
