package com.qd.smreader.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterUpdateManagerTest {

    private static Packet update(String bookId, String time, String chapterNum) {
        return new Packet().s(bookId).s("c" + chapterNum).s("Chapter " + chapterNum).s("Book").s("ndaction:readbook(" + bookId + ")")
                .s("1").s(time).s(chapterNum);
    }

    private static CollectedBookBean book(String id, int chapterNum, long updateTime) {
        CollectedBookBean book = new CollectedBookBean();
        book.setBookId(id);
        book.setChapterNum(chapterNum);
        book.setUpdateTime(updateTime);
        CacheManager.getInstance().saveBook(book).blockingAwait();
        return book;
    }

    @Test
    public void thePushReplyMarksTheShelfBooksWithNewChapters() {
        AppStartForTests.init();
        book("1", 5, 0L);
        book("2", 5, Long.MAX_VALUE);
        Packet data = new Packet().s("act").s("app").i(0).i(2)
                .record(update("1", "2026/12/01 10:00:00", "9")).record(update("2", "2026-12-01 10:00:00", "9"));

        new PushResponseCallback(ChapterUpdateManager.getInstance(), false, null).onResponse(Packet.reply(data), 200);

        CollectedBookBean updated = CacheManager.getInstance().loadBook("1");
        assertEquals(4, updated.getNewChapterCount());
        assertEquals(9, updated.getChapterNum());
        assertEquals("Chapter 9", updated.getLastChapterName());
        assertTrue(updated.isFinish());
        assertEquals(5, CacheManager.getInstance().loadBook("2").getChapterNum());
    }
}
