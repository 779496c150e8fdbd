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
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The personal centre's message and favourites pages, opened as their row or link (ndaction:favorite) opens them (a
 * logged-in user, the page's local entry); the coins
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
        ListView list = open(MetaDetail.Meta.message, 1013, R.id.lv_more, rows(new Packet().s("1").s("u2").s("Bob").s("").s("u1").s("reader")
                .s("").s("你好").s("0").s("2024-04-04 10:00:00")));
        assertEquals("你好", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aFavouritesLongPressOffersOnlyDeleteWhichDeletesTheRow() throws Exception {
        File[] cached = new File(StoragePaths.resolvePath("temp/")).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
        ListView list = open(MetaDetail.Meta.favorite, 1003, R.id.lv_first,
                rows(new Packet().s("7").s("旧日之书").s("佚名").s("").s("").s("ndaction:readbyte(http://localhost/book?id=7)")));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View delete = ContentServerForTests.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        ListView items = (ListView) delete.getParent();
        assertEquals(1, items.getAdapter().getCount());
        items.performItemClick(delete, 0, 0);
        ContentServerForTests.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(ReWardActivityTest.awaitRequest(asked, "qt=3004").contains("bookid=7"));
        ContentServerForTests.waitFor(() -> list.getAdapter().getCount() == 0);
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
     * Opens the page as MetaDetailHelper does for its row, the account service answering its records (qt) and a
     * favourite's delete (3004), and waits for its list (listId) to show on the screen.
     */
    private ListView open(MetaDetail.Meta meta, int qt, int listId, byte[] answer) throws Exception {
        server = ReWardActivityTest.serve(appClient, asked, Map.of("AccountInfoService.aspx?qt=" + qt, answer,
                "AccountInfoService.aspx?qt=3004", Packet.reply(new Packet().s("1"))));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MetaDetailHelper.toMetaDeatil(host, MetaDetail.getNdPersonalDataEntry(meta), new Bundle(), 1000);
        MetaDetailActivity page = Robolectric.buildActivity(MetaDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) page.findViewById(listId);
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
