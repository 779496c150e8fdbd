/*
 * Handles a pick from a note options list, dismissing the list first. Item 0 opens the note
 * through openNote, and items 1 and 2 open the page's action dialogs 0 and 1 for the same note.
 * Unlike NoteOptionListener, item 0 here calls openNote instead of viewNote; other positions do
 * nothing.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

import com.qd.smreader.favorite.data.BookNoteData;

final class NoteOptionClickListener implements DialogInterface.OnClickListener {
    final BookNotePage owner;
    final BookNoteData note;

    NoteOptionClickListener(final BookNotePage owner, final BookNoteData note) {
        this.owner = owner;
        this.note  = note;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        switch (which) {
            case 0: {
                owner.openNote(note);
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
