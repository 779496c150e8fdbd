/*
 * Confirm button of a note delete dialog; it dismisses the dialog before passing its note to the
 * page's deleteNote.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

import com.qd.smreader.favorite.data.BookNoteData;

final class NoteDeleteListener implements DialogInterface.OnClickListener {
    final BookNotePage owner;
    final BookNoteData note;

    NoteDeleteListener(final BookNotePage owner, final BookNoteData note) {
        this.owner = owner;
        this.note  = note;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        owner.deleteNote(note);
    }
}
