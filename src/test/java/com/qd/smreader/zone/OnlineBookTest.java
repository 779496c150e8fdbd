package com.qd.smreader.zone;

import static com.qd.smreader.common.ContentServerForTests.openStarted;
import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.newreader.ui.activity.ROCategoryActivity;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreader.zone.session.task.LoginTask;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The store's books read online, from the start against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineBookTest {

    private ContentServerForTests server;
    private ShuCheng shell;

    @Before
    public void startTheApp() throws Exception {
        // book 1002 (雾海行舟): its catalog and chapters are kept in the books folder
        server = new ContentServerForTests("雾海行舟", "1002.dat");
        shell = ContentServerForTests.startApp();
    }

    @After
    public void stop() throws Exception {
        LoginState.setSession(null, null);
        server.close();
    }

    /** The store's page, then the book's page opened from its line. */
    private Activity bookPage(String name) throws Exception {
        tap(ContentServerForTests.homeTab(shell, 1, name), name);
        Activity page = openStarted();
        waitFor(() -> shown(page.getWindow().getDecorView(), "阅读") != null);
        return page;
    }

    private ROCategoryActivity catalog() throws Exception {
        tap(bookPage("雾海行舟").getWindow().getDecorView(), "目录（共4章）");
        ROCategoryActivity catalog = openStarted();
        waitFor(() -> catalog.listView.getChildCount() == 4);
        return catalog;
    }

    @Test
    public void theStoreShowsItsBooksUnderItsTabs() throws Exception {
        View store = ContentServerForTests.homeTab(shell, 1, "星河旧梦");
        for (String name : new String[] {"青石巷的灯", "雾海行舟", "山月记事"}) {
            assertNotNull(name, shown(store, name));
        }
        // a tab for all books and one for each category, their titles readable
        for (String tab : new String[] {"精选", "都市", "玄幻", "科幻", "古风"}) {
            TextView title = shown(store, tab);
            assertTrue(tab, title.getTextSize() > 20 && title.getLineCount() == 1);
        }
    }

    @Test
    public void theCommunityTabShowsItsRoomsUnderItsTitle() throws Exception {
        View community = ContentServerForTests.homeTab(shell, 2, "书友大厅");
        int[] title = new int[2];
        int[] room = new int[2];
        shown(community, "社区").getLocationInWindow(title);
        shown(community, "书友大厅").getLocationInWindow(room);
        assertTrue(title[1] < room[1]);
    }

    @Test
    public void aBooksPageOpensItsCatalogLoggedOutAndLoggedIn() throws Exception {
        for (int pass = 0; pass < 2; pass++) {
            ROCategoryActivity catalog = catalog();
            ListView list = catalog.listView;
            assertEquals(4, list.getAdapter().getCount());
            // the titles as the chapters name themselves, their number the server sends before them left out
            assertNotNull(shown(list, "第一章 雾起"));
            assertNotNull(shown(list, "第四章 潮汐"));
            catalog.finish();

            UserAccount account = new UserAccount();
            account.setUserName("reader");
            account.setPassword("reader123");
            account.setSavePassword(1);
            AccountBinder.saveAccount(account, RuntimeEnvironment.getApplication());
            LoginTask.performLogin(RuntimeEnvironment.getApplication());
            assertTrue(LoginState.isLoggedIn());
            // the same link again is taken after the two seconds in which a repeated tap is ignored
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    public void aFreeChapterReadsAndAPaidOneAsksForItsPurchaseAndStaysUnbought() throws Exception {
        ROCategoryActivity catalog = catalog();
        shadowOf(catalog.listView).performItemClick(0);
        ReadActivity reader = openStarted();
        Object loader = ReflectionHelpers.getField(reader, "pageLoader");
        waitFor(() -> ReflectionHelpers.getField(loader, "pageList") != null);
        assertFalse(reader.isFinishing());
        List<?> pages = ReflectionHelpers.getField(loader, "pageList");
        assertEquals("第一章 雾起", ReflectionHelpers.getField(pages.get(0), "title"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        catalog = catalog();
        shadowOf(catalog.listView).performItemClick(2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // the purchase is asked of the pay server, which answers unpaid
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(purchase.isShowing());
        assertNotNull(shown(purchase.getWindow().getDecorView(), "支付失败"));
        assertFalse(PurchaseManager.getInstance().isChapterPurchased(AutoBuyManager.getInstance().getCatalog().chapters.get(2)));
    }
}
