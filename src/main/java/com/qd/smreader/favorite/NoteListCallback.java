/*
 * Reloads the note page each time the note adapter reports that a note changed.
 */
package com.qd.smreader.favorite;

import com.qd.smreader.favorite.ndview.BookNoteAdapter;

final class NoteListCallback implements BookNoteAdapter.OnNoteChangeListener {
    final BookNotePage owner;

    NoteListCallback(final BookNotePage page) {
        this.owner = page;
    }

    @Override
    public final void onNoteChanged() {
        owner.reload();
    }
}
