package com.qd.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.netprotocol.NdStyleFormDataTest.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdChapterUpdateDataTest {

    private static Packet book(String id, String full) {
        return new Packet().s(id).s("c9").s("Chapter 9").s("Book " + id).s("ndaction:readbook(" + id + ")").s(full)
                .s("2026-12-01").s("9");
    }

    @Test
    public void readsTheLatestChapterOfEachBook() {
        Packet data = new Packet().s("act").s("app").i(0).i(3)
                .record(book("1", "1")).record(book("2", "TRUE")).record(book("3", "0"));
        NdChapterUpdateData update = new NdChapterUpdateData(Packet.reply(data));

        assertEquals(3, update.chapterInfoList.size());
        NdChapterUpdateData.ChapterInfo first = update.chapterInfoList.get(0);
        assertEquals("1", first.bookID);
        assertEquals("Chapter 9", first.lastChapterName);
        assertEquals("ndaction:readbook(1)", first.href);
        assertEquals("9", first.chapterNum);
        assertTrue(first.isFull);
        assertTrue(update.chapterInfoList.get(1).isFull);
        assertFalse(update.chapterInfoList.get(2).isFull);
        assertEquals("Book 3", update.chapterInfoList.get(2).bookName);
    }
}
