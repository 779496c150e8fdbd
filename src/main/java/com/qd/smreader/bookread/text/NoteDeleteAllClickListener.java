/*
 * Calls deleteNote on the note store with the current note's chapter index, then turns off note
 * editing, reloads notes and pages, redraws, closes the first popup and clears the popup flag.
 * Once open() has succeeded the writer is closed in finally; delete errors, including a null
 * current note, are only logged, and the view refresh still runs.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreaderlib.util.Logger;

final class NoteDeleteAllClickListener implements View.OnClickListener {

    final TextViewerHandler host;

    NoteDeleteAllClickListener(TextViewerHandler handler) {
        host = handler;
    }

    @Override
    public final void onClick(View view) {
        BookNoteWriter bookNoteWriter = new BookNoteWriter();
        bookNoteWriter.open();
        try {
            bookNoteWriter
                    .deleteNote(host.activity.textDraw.getCurNoteBean().getChapterIndex());
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            bookNoteWriter.close();
        }
        host.activity.textDraw.setNoteEditing(false);
        host.activity.textDraw.setBookNotes();
        host.activity.textDraw.reloadPagesBackward();
        host.activity.textDraw.invalidate();
        host.activity.firstPopup.dismiss();
        host.activity.textDraw.setPopWndShowing(false);
    }

}
