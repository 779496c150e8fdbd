package com.qd.smreader.newreader.model.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.bean.ReadingDurationBean;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    private DaoMaster.DevOpenHelper helper() {
        return new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "reader-test.db");
    }

    @Test
    public void bookmarksBooksAndDurationsAreStoredAndReadBack() {
        DaoMaster master = new DaoMaster(helper().getWritableDb());
        DaoSession session = master.newSession();

        BookmarkBean mark = new BookmarkBean(null, "b1", "Book", "Chapter 3", "text", 2, 40, 1000L, 12);
        session.getBookmarkBeanDao().insert(mark);
        session.getBookmarkBeanDao().insert(new BookmarkBean(null, "b2", "Other", null, null, 0, 0, 0L, 0));
        List<BookmarkBean> marks = session.getBookmarkBeanDao().queryBuilder()
                .where(BookmarkBeanDao.Properties.BookId.eq("b1")).list();
        assertEquals(1, marks.size());
        assertEquals(40, marks.get(0).getStartCharIndex());
        assertEquals(12, marks.get(0).getPercent());

        CollectedBookBean book = new CollectedBookBean();
        book.setBookId("b1");
        book.setChapterIndex(5);
        book.setChapterAutoBuy(true);
        session.getCollectedBookBeanDao().insertOrReplace(book);
        CollectedBookBean loaded = master.newSession().getCollectedBookBeanDao().load("b1");
        assertEquals(5, loaded.getChapterIndex());
        assertTrue(loaded.isChapterAutoBuy());
        // a refresh takes the local flag from the row, also when the row holds 0
        loaded.markLocal();
        master.newSession().getCollectedBookBeanDao().refresh(loaded);
        assertFalse(loaded.isLocal());

        ReadingDurationBean duration = new ReadingDurationBean(null, "b1", 1, "c1", 0, 3, "c3", 9, 10L, 70L, 0, true);
        long id = session.getReadingDurationBeanDao().insert(duration);
        ReadingDurationBean read = master.newSession().getReadingDurationBeanDao().load(id);
        assertEquals(3, read.getExitChapter());
        assertEquals(70L, read.getExitTime());
        assertTrue(read.isUploaded());
    }

    @Test
    public void upgradeDropsRowsAndKeepsTables() {
        DaoMaster.DevOpenHelper helper = helper();
        Database db = helper.getWritableDb();
        DaoSession session = new DaoMaster(db).newSession();
        session.getBookmarkBeanDao().insert(new BookmarkBean(null, "b1", null, null, null, 0, 0, 0L, 0));

        helper.onUpgrade(db, 1, 2);

        assertEquals(0, session.getBookmarkBeanDao().count());
        assertEquals(0, session.getCollectedBookBeanDao().count());
        assertEquals(0, session.getReadingDurationBeanDao().count());
    }
}
