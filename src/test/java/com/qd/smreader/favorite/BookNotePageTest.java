package com.qd.smreader.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qd.smreader.browser.compressfile.CompressFileActivity;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.ndview.BookNoteAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BookNotePageTest {

    private static ListView noteList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof BookNoteAdapter) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = noteList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theNotesTabListsTheBooksNotesAndOpensOneAtItsPlace() {
        AppStartForTests.init();
        BookNoteData note = new BookNoteData();
        note.setPath("/books/pack.zip");
        note.setChapterIndex(1);
        note.setStartPos(40);
        note.setEndPos(60);
        note.setContent("a note");
        BookNoteWriter writer = new BookNoteWriter();
        writer.open();
        writer.saveNote(note);
        writer.close();

        Intent start = new Intent().putExtra("compressfilepath", "/books/pack.zip");
        CompressFileActivity host = Robolectric.buildActivity(CompressFileActivity.class, start).setup().get();
        host.selectTopTab(2);
        ListView list = noteList(host.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        BookNotePage page = ((BookNoteLongClickListener) list.getOnItemLongClickListener()).owner;
        new NoteOptionClickListener(page, (BookNoteData) row.getTag()).onClick(new android.app.Dialog(host), 0);
        ShadowActivity shadow = shadowOf(host);
        assertTrue(host.isFinishing());
        assertEquals(45, shadow.getResultCode());
        assertEquals("/books/pack.zip", shadow.getResultIntent().getStringExtra("absolutePath"));
        assertEquals(40L, shadow.getResultIntent().getLongExtra("location", -1));
    }
}
