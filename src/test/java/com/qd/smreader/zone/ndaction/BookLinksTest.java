package com.qd.smreader.zone.ndaction;

import static com.qd.smreader.common.ContentServerForTests.homeTab;
import static com.qd.smreader.common.ContentServerForTests.open;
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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.ui.activity.ROCategoryActivity;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.zone.SearchActivity;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The links on the store's lines and on a book's page, from the start against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookLinksTest {

    private final File book = new File(StoragePaths.getOrCreateRootDir(), "青石巷的灯.txt");
    private ContentServerForTests server;
    private ShuCheng shell;

    @Before
    public void startTheApp() throws Exception {
        // what the books leave in the books folder: the download, chapters and catalogs
        server = new ContentServerForTests("青石巷的灯", "1001.dat", "雾海行舟", "1002.dat", "山月记事", "旧日之书");
        shell = ContentServerForTests.startApp();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    private void onTheShelf() throws InterruptedException {
        waitFor(book::exists);
        assertTrue(book.isFile());
        assertNotNull(shown(homeTab(shell, 0, "青石巷的灯"), "青石巷的灯"));
    }

    /** The reader shows the chapter under its title, its text fetched from the server. */
    private static void reads(ReadActivity reader, String title) throws InterruptedException {
        Object loader = ReflectionHelpers.getField(reader, "pageLoader");
        waitFor(() -> ReflectionHelpers.getField(loader, "pageList") != null);
        List<?> pages = ReflectionHelpers.getField(loader, "pageList");
        assertEquals(title, ReflectionHelpers.getField(pages.get(0), "title"));
    }

    @Test
    public void aBooksPageDownloadsTheBookToTheShelfAndItStillReadsOnline() throws Exception {
        Activity page = ContentServerForTests.bookPage(shell, "青石巷的灯");
        tap(page.getWindow().getDecorView(), "下载全本");
        onTheShelf();

        // its chapters are still read from the server
        tap(page.getWindow().getDecorView(), "目录（共3章）");
        ROCategoryActivity catalog = openStarted();
        waitFor(() -> catalog.listView.getChildCount() == 3);
        shadowOf(catalog.listView).performItemClick(0);
        waitFor(catalog::isFinishing);
        ReadActivity reader = openStarted();
        assertEquals("1001", ((CollectedBookBean) reader.getIntent().getParcelableExtra("bookBean")).getBookId());
        reads(reader, "第一章 归途");
    }

    @Test
    public void aBooksPageAddsTheBookToTheShelfWhoseCellReadsItOnline() throws Exception {
        for (String[] book : new String[][] {{"青石巷的灯", "第一章 归途"}, {"雾海行舟", "第一章 雾起"}}) {
            Activity page = ContentServerForTests.bookPage(shell, book[0]);
            tap(page.getWindow().getDecorView(), "加入书架");
            waitFor(() -> ShadowToast.showedToast("《" + book[0] + "》已加入书架"));
            View cell = shown(homeTab(shell, 0, book[0]), book[0]);
            while (!(cell.getParent() instanceof AdapterView)) {
                cell = (View) cell.getParent();
            }
            AdapterView<?> shelf = (AdapterView<?>) cell.getParent();
            shelf.performItemClick(cell, shelf.getPositionForView(cell), 0);
            ReadActivity reader = open(ReadActivity.class);
            reads(reader, book[1]);
            reader.finish();
            page.finish();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // the link's form with a toast text, to a whole book's file; then to a book the server doesn't have
        NdActionDispatcher links = NdActionDispatcher.create(ContentServerForTests.bookPage(shell, "山月记事"));
        links.dispatchUrl("ndaction:addshelfbook(山月记事.txt,\"http://localhost:8080/download/1004.txt\",已加入书架,1004)", false);
        waitFor(() -> ShadowToast.showedToast("《山月记事.txt》已加入书架"));
        assertNotNull(shown(homeTab(shell, 0, "山月记事"), "山月记事"));
        links.dispatchUrl("ndaction:addshelfbook(旧日之书.qdo,\"http://localhost:8080/service/bookshelfservice.aspx?qt=1001&bookid=9999\",,9999)", false);
        waitFor(() -> ShadowToast.showedToast("加入书架失败"));
        assertFalse(new File(StoragePaths.getOrCreateRootDir(), "旧日之书.qdo").exists());
    }

    @Test
    public void cancelOnAFileThatIsThereDownloadsNothing() throws Exception {
        Activity page = ContentServerForTests.bookPage(shell, "青石巷的灯");
        tap(page.getWindow().getDecorView(), "下载全本");
        onTheShelf();
        Files.write(book.toPath(), "kept".getBytes("UTF-8"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(page.getWindow().getDecorView(), "下载全本");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(shown(dialog.getWindow().getDecorView(), "文件已存在"));
        tap(dialog.getWindow().getDecorView(), "取消");
        // a download would be done within a second or two
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(dialog.isShowing());
        assertEquals("kept", new String(Files.readAllBytes(book.toPath()), "UTF-8"));
    }

    @Test
    public void aDownloadThatFailsNamesTheBook() throws Exception {
        homeTab(shell, 1, "下载");
        // a link to a book that the server no longer has (it answers 404)
        NdActionDispatcher.create(shell.getCurrentActivity())
                .dispatchUrl("ndaction:download(http://localhost:8080/download/9999.txt,txt,旧日之书,9999)", false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("旧日之书"));
        assertEquals("旧日之书:目录下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoreLinesDownloadPutsTheBookOnTheShelf() throws Exception {
        tap(homeTab(shell, 1, "下载"), "下载");
        onTheShelf();
    }

    @Test
    public void aBooksPageOpensItsSearchAndItsReaderLinksAndHasNoDeadButton() throws Exception {
        Activity page = ContentServerForTests.bookPage(shell, "雾海行舟");
        View window = page.getWindow().getDecorView();
        // no button that does nothing (the detail's read button stands only over a read button of the page's bar)
        assertEquals(null, shown(window, "OK"));
        tap(window, "同作者作品：沈砚");
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("沈砚", search.getStringExtra("keyword"));

        for (String link : new String[] {"在线阅读", "在线听书"}) {
            tap(window, link);
            ReadActivity reader = openStarted();
            assertEquals("1002", ((CollectedBookBean) reader.getIntent().getParcelableExtra("bookBean")).getBookId());
            assertFalse(reader.isFinishing());
            reads(reader, "第一章 雾起");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
