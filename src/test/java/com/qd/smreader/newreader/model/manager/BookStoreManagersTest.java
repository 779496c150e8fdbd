package com.qd.smreader.newreader.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookStoreManagersTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static CollectedBookBean book(String id, long lastRead) {
        CollectedBookBean book = new CollectedBookBean();
        book.setBookId(id);
        book.setLastRead(lastRead);
        return book;
    }

    @Test
    public void lastReadBookAndAutoBuyFlagsAreKept() {
        CacheManager cache = CacheManager.getInstance();
        cache.saveBook(book("never", 0)).blockingAwait();
        cache.saveBook(book("older", 100)).blockingAwait();
        cache.saveBook(book("newer", 200)).blockingAwait();
        assertEquals("newer", cache.getLastReadBook().getBookId());

        cache.saveAutoBuy("older", true);
        cache.saveAllowDownload("older", true);
        cache.getSession().getCollectedBookBeanDao().detachAll();
        CollectedBookBean older = cache.loadBook("older");
        assertTrue(older.isChapterAutoBuy());
        assertTrue(older.isBatchAutoBuy());
        assertFalse(cache.loadBook("newer").isChapterAutoBuy());
    }

    @Test
    public void bookmarksComeNewestFirstAndAreDeletedByBook() {
        BookmarkManager marks = BookmarkManager.getInstance();
        marks.addBookmark(new BookmarkBean(null, "b1", null, null, "first", 1, 0, 10L, 5));
        marks.addBookmark(new BookmarkBean(null, "b1", null, null, "second", 2, 0, 20L, 9));
        marks.addBookmark(new BookmarkBean(null, "b2", null, null, "other", 1, 0, 30L, 1));

        List<BookmarkBean> list = marks.getBookmarks("b1");
        assertEquals(2, list.size());
        assertEquals("second", list.get(0).getContent());

        marks.deleteAllBookmarks("b1").blockingGet();
        assertTrue(marks.getBookmarks("b1").isEmpty());
        assertEquals(1, marks.getBookmarks("b2").size());
    }
}
