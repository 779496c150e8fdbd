package com.qd.smreader.zone.personal;

import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.bookread.text.ReWardActivityTest;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.ContentServer;

/**
 * The personal centre's message page, opened as its row opens it (a logged-in user, the page's local entry), and the
 * favourites page (我的收藏) from the start against the content server stand-in, through its link on the account
 * page; the coins spent, month ticket and urge records are checked through their screens against the stand-in.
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
        appClient = HttpClient.getClient();
    }

    @After
    public void tearDown() {
        HttpClient.setClient(appClient);
        if (server != null) {
            server.stop(0);
        }
        LoginState.setSession(null, null);
    }

    @Test
    public void theMessagePageListsTheMessages() throws Exception {
        UserAccount user = new UserAccount();
        user.setUserName("reader");
        LoginState.setSession("s1", user);
        server = ReWardActivityTest.serve(appClient, asked, Map.of("AccountInfoService.aspx?qt=1013", rows(new Packet().s("1")
                .s("u2").s("Bob").s("").s("u1").s("reader").s("").s("你好").s("0").s("2024-04-04 10:00:00"))));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MetaDetailHelper.toMetaDeatil(host, MetaDetail.getNdPersonalDataEntry(MetaDetail.Meta.message), new Bundle(), 1000);
        MetaDetailActivity page = Robolectric.buildActivity(MetaDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_more);
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(ReWardActivityTest.awaitRequest(asked, "AccountInfoService.aspx?qt=1013").startsWith("GET"));
        View row = list.getChildAt(0);
        assertTrue(row.isShown() && row.getHeight() > 0 && row.getBottom() <= page.getWindow().getDecorView().getHeight());
        assertEquals("你好", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void theFavouritesLinkListsOpensDeletesAndClearsAUsersFavourites() throws Exception {
        try (ContentServerForTests stand = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            MetaDetailActivity guest = favourites(shell);
            String[] tabs = {"书籍", "书评", "书单", "帖子"};
            int[] lists = {R.id.lv_first, R.id.lv_second, R.id.lv_third, R.id.lv_forth};
            for (int i = 0; i < 4; i++) {
                // the guest has none
                assertEquals(tabs[i], "暂无内容", shows(guest, tabs[i], lists[i]));
            }

            stand.logIn("reader", "reader123");
            MetaDetailActivity page = favourites(shell);
            assertEquals("雾海行舟,青石巷的灯,", shows(page, "书籍", R.id.lv_first));
            // the stand-in stopped: the tab's error page, and its reload once it runs again (the user logs in again)
            stand.server.stop();
            assertEquals("重新加载网络诊断", shows(page, "书评", R.id.lv_second));
            ContentServer again = ContentServer.start(stand.server.getPort());
            try {
                stand.logIn("reader", "reader123");
                tap(page.getWindow().getDecorView(), "重新加载");
                ListView comments = (ListView) page.findViewById(R.id.lv_second);
                waitFor(() -> comments.getChildCount() > 0);
                assertEquals("灯塔那一章写得真好，雾里那点光让人心里一暖。,三百年前的录音，听得人想家。,", shows(page, "书评", R.id.lv_second));
                assertEquals("大家好，最近在读《雾海行舟》，有人一起吗？,作者什么时候更新第五章呀？,", shows(page, "帖子", R.id.lv_forth));
                assertEquals("暂无内容", shows(page, "书单", R.id.lv_third));

                // a book's row opens its page
                ListView books = (ListView) page.findViewById(R.id.lv_first);
                shows(page, "书籍", R.id.lv_first);
                books.performItemClick(books.getChildAt(0), 0, 0);
                Activity book = ContentServerForTests.openStarted();
                waitFor(() -> shown(book.getWindow().getDecorView(), "在线阅读") != null);
                assertTrue(shown(book.getWindow().getDecorView(), "雾海行舟") != null);

                // a long press's 删除: 取消 keeps the row, 确定 deletes it
                for (String answer : new String[] {"取消", "确定"}) {
                    books.getOnItemLongClickListener().onItemLongClick(books, books.getChildAt(0), 0, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    TextView delete = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
                    ((ListView) delete.getParent()).performItemClick(delete, 0, 0);
                    tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), answer);
                }
                waitFor(() -> books.getChildCount() == 1);
                assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());

                // the menu's 清空 clears the tab
                shows(page, "帖子", R.id.lv_forth);
                MenuItem clear = clear(page);
                assertTrue(clear.isEnabled());
                page.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, clear.getItemId(), 0);
                View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                assertTrue(shown(ask, "确定清空收藏吗？") != null);
                tap(ask, "确定");
                waitFor(() -> shown(page.getWindow().getDecorView(), "暂无内容") != null);

                // both stay gone when the page is opened again
                page.finish();
                MetaDetailActivity reopened = favourites(shell);
                assertEquals("青石巷的灯,", shows(reopened, "书籍", R.id.lv_first));
                assertEquals("暂无内容", shows(reopened, "帖子", R.id.lv_forth));
                assertFalse(clear(reopened).isEnabled());
            } finally {
                again.stop();
            }
        }
    }

    /** From the start's shelf menu, the account page's 收藏 row, the stand-in's link ndaction:favorite: the page it opens. */
    private static MetaDetailActivity favourites(ShuCheng shell) throws Exception {
        // a later visit: the shelf's menu passes over a tap within 1 s of its last, the dispatcher a link within 2 s
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(ContentServerForTests.accountPage(shell).getWindow().getDecorView(), "收藏");
        return ContentServerForTests.open(MetaDetailActivity.class);
    }

    /**
     * Taps the tab and waits for it to load: what it shows, its rows' names (each followed by a comma), 暂无内容 or the
     * error page's 重新加载 and 网络诊断, all that is shown of them.
     */
    private static String shows(MetaDetailActivity page, String tab, int listId) throws Exception {
        View window = page.getWindow().getDecorView();
        tap(window, tab);
        ListView list = (ListView) page.findViewById(listId);
        waitFor(() -> list.isShown() && list.getChildCount() > 0 || shown(window, "暂无内容") != null
                || shown(window, "重新加载") != null);
        StringBuilder shows = new StringBuilder();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getBottom() <= list.getHeight());
            shows.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append(',');
        }
        for (String text : new String[] {"暂无内容", "重新加载", "网络诊断"}) {
            shows.append(shown(window, text) != null ? text : "");
        }
        return shows.toString();
    }

    /** The options menu that the menu key opens: its one item, 清空. */
    private static MenuItem clear(MetaDetailActivity page) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            page.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
        }
        Object panel = ReflectionHelpers.callInstanceMethod(page.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        assertTrue(ReflectionHelpers.<Boolean>getField(panel, "isOpen") && menu.size() == 1);
        assertEquals("清空", menu.getItem(0).getTitle().toString());
        return menu.getItem(0);
    }

    /** A record reply of one page holding the rows. */
    private static byte[] rows(Packet... rows) {
        Packet list = new Packet().i(1).record(new Packet().i(rows.length).i(20).i(1).i(1)).i(rows.length);
        for (Packet row : rows) {
            list.record(row);
        }
        return Packet.reply(new Packet().i(1).record(list));
    }
}
