/*
 * Deletes one stored note from the note popup. It removes the row through BookNoteWriter, then
 * reloads the page's notes, rebuilds and repaints the page, and closes the popup.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreaderlib.util.Logger;

final class NoteDeleteListener
    implements android.view.View.OnClickListener
{

    final TextViewerHandler outer;
    final BookNoteData note;

    NoteDeleteListener(TextViewerHandler textviewerhandler, BookNoteData booknotedata)
    {
        super();
        outer = textviewerhandler;
        note = booknotedata;
    }

    public final void onClick(View view)
    {
        BookNoteWriter booknotewriter = new BookNoteWriter();
        try
        {
            // The writer is closed in finally even if open or delete throws. A failed delete is
            // only logged, and the page is still refreshed and the popup closed.
            booknotewriter.open();
            booknotewriter.deleteNote(note.getId());
        }
        catch(Exception exception)
        {
            Logger.error(exception);
        }
        finally
        {
            booknotewriter.close();
        }
        // The note set is reloaded before the page is rebuilt, and the view is invalidated last so
        // it repaints with the result.
        outer.activity.textDraw.setBookNotes();
        outer.activity.textDraw.refreshPage();
        outer.activity.textDraw.invalidate();
        outer.activity.chapterPopup.dismiss();
        outer.activity.textDraw.setPopWndShowing(false);
        outer.activity.textDraw.setShowNote(false);
        System.gc();
    }
}
