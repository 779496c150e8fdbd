/*
 * Delete button on the note tips popup, reaching the reader through the popup listener's handler:
 * calls deleteNote with the current note's chapter index, then resets the layout, reloads notes,
 * recounts pages, redraws and closes the popup. Here open() is inside the try, so an open failure
 * is logged too and close still runs in finally.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreaderlib.util.Logger;

final class NoteDeleteClickListener implements View.OnClickListener {

    final NoteSharePopupClickListener host;

    NoteDeleteClickListener(NoteSharePopupClickListener listener) {
        host = listener;
    }

    @Override
    public final void onClick(View view) {
        BookNoteWriter bookNoteWriter = new BookNoteWriter();
        try {
            bookNoteWriter.open();
            bookNoteWriter.deleteNote(host.host.activity.textDraw.getCurNoteBean().getChapterIndex());
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            bookNoteWriter.close();
        }
        host.host.activity.textDraw.resetLayout();
        host.host.activity.textDraw.setBookNotes();
        host.host.activity.textDraw.updateLayoutPageCount();
        host.host.activity.textDraw.invalidate();
        host.host.activity.chapterPopup.dismiss();
        host.host.activity.textDraw.setPopWndShowing(false);
        host.host.activity.textDraw.setShowNote(false);
    }
}
