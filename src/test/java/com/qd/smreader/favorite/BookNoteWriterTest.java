package com.qd.smreader.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.data.HistoryData;
import com.qd.smreader.favorite.data.NoteEditRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookNoteWriterTest {
    private final BookNoteWriter writer = new BookNoteWriter();

    @Before
    public void open() {
        AppContext.init(RuntimeEnvironment.getApplication());
        writer.open();
    }

    @Test
    public void historyKeepsThePlaceReadersRestoreByColumnAndFollowsARename() {
        HistoryData data = new HistoryData();
        data.setPath("/books/a.txt");
        data.setLocation(1234L);
        data.setSectOffset(7);
        data.setChapterIndex(3);
        writer.addHistory(data);
        data.setLocation(5678L);
        writer.addHistory(data);

        Cursor c = writer.queryHistory("/books/a.txt");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(5678L, c.getLong(2));
        assertEquals(7, c.getInt(3));
        assertEquals(3, c.getInt(9));
        c.close();

        writer.movePath("/books", "/books/folder");
        assertNull(writer.getHistory("/books/a.txt"));
        assertEquals(5678L, writer.getHistory("/books/folder/a.txt").getLocation());
        writer.deleteRecords("/books/folder");
        assertFalse(writer.isInBookshelf("/books/folder/a.txt"));
    }

    @Test
    public void deletingAFolderKeepsTheRecordsOfAFolderWithALikeName() {
        HistoryData data = new HistoryData();
        data.setPath("/books/my-books/a.txt");
        writer.addHistory(data);
        writer.deleteRecords("/books/my_books");
        assertTrue(writer.isInBookshelf("/books/my-books/a.txt"));
    }

    @Test
    public void aNoteIsEditedByItsChapterAndPlaceThenDeleted() {
        BookNoteData note = new BookNoteData();
        note.setPath("/books/b.txt");
        note.setChapterIndex(2);
        note.setStartPos(10);
        note.setEndPos(20);
        note.setContent("first");
        writer.saveNote(note);

        NoteEditRecord record = new NoteEditRecord();
        record.setBookPath("/books/b.txt");
        record.setChapterIndex(2);
        record.setStartTime(10);
        record.setEndTime(20);
        record.setContent("second");
        writer.addNote(record);
        assertEquals("second", writer.getNotes("/books/b.txt").get(0).getContent());

        writer.deleteNote(note);
        assertTrue(writer.getNotes("/books/b.txt").isEmpty());
    }
}
