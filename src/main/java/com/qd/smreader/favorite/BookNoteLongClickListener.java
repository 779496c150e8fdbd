/*
 * Long-press handler for a note list: when the pressed row's view carries a BookNoteData tag, it
 * asks the owning BookNotePage to show its note menu for that note.
 */
package com.qd.smreader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.favorite.data.BookNoteData;

final class BookNoteLongClickListener implements AdapterView.OnItemLongClickListener {

	final BookNotePage owner;

	BookNoteLongClickListener(BookNotePage bookNotePage) {
		owner = bookNotePage;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		final Object citem = view.getTag();
		if (citem != null && citem instanceof BookNoteData) {
			final BookNoteData nd = (BookNoteData) citem;
			owner.showNoteMenu(4, nd);
		}

		// Returns true in every case, so the long press counts as handled even when the row has no
		// note tag.
		return true;
	}
}
