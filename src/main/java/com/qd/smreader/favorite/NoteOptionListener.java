/*
 * Handles a pick from a note options list, dismissing the list first. Item 0 shows the note
 * through viewNote, and items 1 and 2 open the page's action dialogs 0 and 1 for that note; other
 * positions are ignored.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

import com.qd.smreader.favorite.data.BookNoteData;

final class NoteOptionListener implements DialogInterface.OnClickListener {
    final BookNotePage owner;
    final BookNoteData note;

    NoteOptionListener(final BookNotePage owner, final BookNoteData note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        switch (which) {
            case 0: {
                owner.viewNote(note);
                break;
            }
            case 1: {
                owner.showActionDialog(0, note);
                break;
            }
            case 2: {
                owner.showActionDialog(1, note);
                break;
            }
        }
    }
}
