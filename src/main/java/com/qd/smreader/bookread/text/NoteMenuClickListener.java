/*
 * Dialog choice handler: the picked item index becomes the current note's kind and the note is
 * saved, and the same index is stored in settings as the note kind even when there is no current
 * note. It then reloads notes and pages, redraws, ends note editing, clears the selected favorite,
 * dismisses the dialog and requests garbage collection.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.favorite.data.NoteEditRecord;

final class NoteMenuClickListener implements DialogInterface.OnClickListener {

    final NoteColorListener host;

    NoteMenuClickListener(NoteColorListener listener) {
        host = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NoteEditRecord note = host.outer.activity.textDraw.getCurNoteBean();
        if (note != null) {
            note.setKind(which);
            TextViewerActivity.saveNote(note);
        }
        host.outer.activity.settings.setNoteKind(which);
        host.outer.activity.textDraw.setBookNotes();
        host.outer.activity.textDraw.reloadPagesBackward();
        host.outer.activity.textDraw.invalidate();
        host.outer.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setSelectedFavorite(null);
        dialog.dismiss();
        host.outer.activity.textDraw.setPopWndShowing(false);

        System.gc();
    }
}
