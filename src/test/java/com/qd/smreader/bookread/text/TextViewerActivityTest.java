package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.readfile.ChapterIdentify;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.html.BookFile;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TextViewerActivityTest {

    @Before
    public void setUp() {
        AppStartForTests.init();
    }

    /** Opens the book as the file browser does, and waits until the reader has set it up. */
    private static TextViewerActivity open(File book) throws Exception {
        Intent intent = new Intent().putExtra("absolutePath", book.getPath()).putExtra("from", "filebrowser");
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        for (int i = 0; i < 3000 && activity.firstLoad; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    private static File book(String text) throws Exception {
        File file = new File(File.createTempFile("shelf", "").getParentFile(), "book.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void opensAPlainTextBook() throws Exception {
        TextViewerActivity activity = open(book("First line\nSecond line\n"));
        assertFalse(activity.firstLoad);
        assertTrue(activity.bookInfo instanceof BookFile);
        assertEquals("book.txt", activity.bookInfo.getName());
        assertEquals("book", PageTextInfo.getInstance().getLeftHeaderText());
    }

    @Test
    public void firstPageShowsTheBooksFirstLineAndATurnMovesThePlace() throws Exception {
        StringBuilder text = new StringBuilder("First line\n");
        for (int i = 0; i < 300; i++) {
            text.append("Line number ").append(i).append('\n');
        }
        TextViewerActivity activity = open(book(text.toString()));
        assertTrue(activity.textDraw.getCurrentPage().getText().contains("First line"));
        assertEquals(0L, activity.textDraw.getPageLayout().getLocation());
        ReaderSettings.getInstance().setPageTurnMode(1);
        activity.textDraw.turnNextPage();
        long second = activity.textDraw.getPageLayout().getLocation();
        assertTrue(second > 0);
        assertFalse(activity.textDraw.getCurrentPage().getText().contains("First line"));
        // On once more, then back twice: the book's start again.
        activity.textDraw.turnNextPage();
        activity.textDraw.turnPrevPage();
        activity.textDraw.turnPrevPage();
        assertEquals(0L, activity.textDraw.getPageLayout().getLocation());
    }

    @Test
    public void aScrollingTurnMovesTheShownPageOnAndBack() throws Exception {
        StringBuilder text = new StringBuilder("First line\n");
        for (int i = 0; i < 300; i++) {
            text.append("Line number ").append(i).append('\n');
        }
        TextViewerActivity activity = open(book(text.toString()));
        ReaderSettings.getInstance().setPageTurnMode(0);
        activity.textDraw.turnNextPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.textDraw.getPageLayout().getLocation() > 0);
        activity.textDraw.turnPrevPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, activity.textDraw.getPageLayout().getLocation());
    }

    @Test
    public void jumpByProgressGoesToThatShareOfTheBook() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            text.append("123456789\n");
        }
        TextViewerActivity activity = open(book(text.toString()));
        TextViewerActivity.jumpToPercent(activity, 0.25F);
        assertEquals(250L, activity.textDraw.getPageLayout().getLocation());
        // The very end steps back 40 bytes, so the last page still has text.
        TextViewerActivity.jumpToPercent(activity, 1.0F);
        assertEquals(960L, activity.textDraw.getPageLayout().getLocation());
    }

    @Test
    public void autoScrollRunsUntilStopped() throws Exception {
        TextViewerActivity activity = open(book("First line\nSecond line\n"));
        TextViewerActivity.startAutoScroll(activity, false);
        assertEquals(1, activity.autoScrollHelper.getState());
        activity.autoScrollHelper.stop(false);
        assertEquals(3, activity.autoScrollHelper.getState());
    }

    @Test
    public void menuCatalogListsTheBooksChapters() throws Exception {
        File file = book("Chapter 1\nFirst line\nChapter 2\nSecond line\n");
        TextViewerActivity activity = open(file);
        View catalog = new View(activity);
        catalog.setId(R.id.b_menu_catalog_btn);
        activity.clickListener.onClick(catalog);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChapterIdentify.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(file.getPath(), started.intent.getStringExtra("absolutePath"));
        assertEquals(989, started.requestCode);
    }

    @Test
    public void menuBookmarkIsKeptForTheBook() throws Exception {
        File file = book("First line\nSecond line\n");
        TextViewerActivity activity = open(file);
        TextViewerActivity.addBookmark(activity);
        BookNoteWriter writer = new BookNoteWriter();
        writer.open();
        Cursor marks = writer.queryBookmark(file.getPath());
        assertEquals(1, marks.getCount());
        marks.close();
    }

    @Test
    public void aNewNoteIsSavedAndLoadedForTheBook() throws Exception {
        File file = book("First line\nSecond line\n");
        TextViewerActivity activity = open(file);
        NoteEditRecord note = new NoteEditRecord();
        note.setStartTime(2);
        note.setEndTime(7);
        note.setContent("my note");
        note.setBookPath(file.getPath());
        TextViewerActivity.saveNote(note);
        activity.textDraw.setBookNotes();
        assertEquals(1, ApplicationInit.getFavorites().size());
        assertEquals("my note", ApplicationInit.getFavorites().get(0).getContent());
        assertEquals(7L, ApplicationInit.getFavorites().get(0).getEndTime());
    }

    /** Starts the search of what the search panel holds and waits for its answer. */
    private static void search(TextViewerActivity activity) throws Exception {
        activity.searchButton.performClick();
        for (int i = 0; i < 3000 && activity.isMenuLocked; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void searchMovesToEachParagraphOfTheKeywordInTurn() throws Exception {
        TextViewerActivity activity = open(book("line one\nsecond line\nthe keyword here\nlast\nkeyword again\n"));
        activity.showSearchPanel();
        activity.keywordEdit.setText("keyword");
        search(activity);
        // "line one\n" and "second line\n" come before it: 9 + 12 bytes.
        assertEquals(21L, activity.textDraw.getPageLayout().getLocation());
        search(activity);
        assertEquals(43L, activity.textDraw.getPageLayout().getLocation());
        assertFalse(activity.searchFinished);
        search(activity);
        assertTrue(activity.searchFinished);
        assertEquals(43L, activity.textDraw.getPageLayout().getLocation());
    }
}
