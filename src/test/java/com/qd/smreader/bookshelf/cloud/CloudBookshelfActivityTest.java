package com.qd.smreader.bookshelf.cloud;

import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.newreader.ui.activity.ReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The cloud shelf (云书架) from the shelf's ＋ against the content server stand-in: the book read online with the
 * chapter read last; select all picks it, and deleted it stays gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudBookshelfActivityTest {

    @Test
    public void aBookReadOnlineIsListedWithItsChapterAndOnceDeletedStaysGone() throws Exception {
        // what the book leaves in the books folder: its chapters and catalog
        try (ContentServerForTests server = new ContentServerForTests("青石巷的灯", "1001.dat")) {
            ShuCheng shell = ContentServerForTests.startApp();
            readOnline(shell, "青石巷的灯");

            CloudBookshelfActivity page = open(shell);
            View cloud = page.getWindow().getDecorView();
            waitFor(() -> shown(cloud, "青石巷的灯") != null);
            assertNotNull(shown(cloud, "第一章 归途"));
            // an empty further page ends the paging and leaves the rows in view
            page.moreUrl = "more";
            new ShelfPullHandler(page, "more").onPulled(0, new NdCloudBookshelfData(), null);
            assertEquals("", page.moreUrl);
            assertFalse(page.findViewById(R.id.cloud_bookshelf_empty_layout).isShown());

            page.findViewById(R.id.right_view).performClick();
            page.findViewById(R.id.topBarTitle).performClick();
            assertEquals("1001", page.adapter.getSelectedBookIds());

            // deleted, it is gone when the cloud shelf opens again
            page.findViewById(R.id.cloud_bookshelf_batch_delete_btn).performClick();
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_btn_confirm));
            waitFor(() -> shown(cloud, "去书城逛逛") != null);
            assertEquals(0, page.adapter.getCount());
            View again = open(shell).getWindow().getDecorView();
            waitFor(() -> shown(again, "去书城逛逛") != null);
            assertNotNull(shown(again, "去书城逛逛"));
            assertNull(shown(again, "青石巷的灯"));
        }
    }

    @Test
    public void theBatchDownloadTurnsTheChosenRowsToReadAtOnce() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests("青石巷的灯", "1001.dat", "雾海行舟", "1002.dat")) {
            ShuCheng shell = ContentServerForTests.startApp();
            readOnline(shell, "青石巷的灯").finish();
            readOnline(shell, "雾海行舟").finish();
            CloudBookshelfActivity page = open(shell);
            View cloud = page.getWindow().getDecorView();
            waitFor(() -> shown(cloud, "雾海行舟") != null && shown(cloud, "青石巷的灯") != null);
            page.findViewById(R.id.right_view).performClick();
            page.findViewById(R.id.topBarTitle).performClick();
            page.findViewById(R.id.cloud_bookshelf_batch_download_btn).performClick();
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_btn_confirm));
            waitFor(() -> BookshelfItemStatusManager.getInstance().containsSymbol("1001")
                    && BookshelfItemStatusManager.getInstance().containsSymbol("1002"));
            for (int i = 0; i < page.listView.getChildCount(); i++) {
                View row = page.listView.getChildAt(i);
                assertTrue(row.findViewById(R.id.cloud_bookshelf_item_read).isShown());
                assertFalse(row.findViewById(R.id.cloud_bookshelf_item_download).isShown());
            }
            assertEquals(2, page.listView.getChildCount());
        }
    }

    @Test
    public void onAnEmptyCloudShelfGoingToTheStoreClosesItAndShowsTheStoreTab() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            CloudBookshelfActivity page = open(shell);
            View cloud = page.getWindow().getDecorView();
            waitFor(() -> shown(cloud, "去书城逛逛") != null);
            tap(cloud, "去书城逛逛");
            View window = shell.getWindow().getDecorView();
            waitFor(() -> shown(window, "星河旧梦") != null);
            assertNotNull(shown(window, "星河旧梦"));
            assertTrue(page.isFinishing());
        }
    }

    /** 在线阅读 on the book's page: the reader, once it lays out the chapter it fetched. */
    public static ReadActivity readOnline(ShuCheng shell, String name) throws Exception {
        tap(ContentServerForTests.bookPage(shell, name).getWindow().getDecorView(), "在线阅读");
        ReadActivity reader = ContentServerForTests.open(ReadActivity.class);
        Object pages = ReflectionHelpers.getField(reader, "pageLoader");
        waitFor(() -> ReflectionHelpers.getField(pages, "pageList") != null);
        return reader;
    }

    /** The cloud shelf, opened from the shelf's ＋. */
    public static CloudBookshelfActivity open(ShuCheng shell) throws Exception {
        ContentServerForTests.tapTab(shell, 0);
        // the ＋ opens its dialog again 1 s after it last did
        Thread.sleep(1000);
        shell.getCurrentActivity().findViewById(R.id.bookshelf_add).performClick();
        list((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 2, 2);
        return ContentServerForTests.open(CloudBookshelfActivity.class);
    }

    /** The choices' list of the shelf's ＋ dialog. */
    private static ListView list(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView found = child instanceof ListView ? (ListView) child : child instanceof ViewGroup ? list((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
