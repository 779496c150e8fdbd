/*
 * Handles a tap on a note row whose tag holds its BookNoteData. editMode is read at the moment of
 * the tap: in edit mode it opens action dialog 3 for the note, otherwise it shows the note through
 * viewNote. Rows without a note tag are ignored.
 */
package com.qd.smreader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.favorite.data.BookNoteData;

final class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final BookNotePage owner;

    NoteItemClickListener(final BookNotePage page) {
        this.owner = page;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Object item = view.getTag();
        if ((item != null) && ((item instanceof BookNoteData))) {
            final BookNoteData note = (BookNoteData)item;
            if (owner.editMode) {
                owner.showActionDialog(3, note);
            } else {
                owner.viewNote(note);
            }
        }
    }
}
