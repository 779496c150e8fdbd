/*
 * Negative-button handler for the note edit dialog: it only dismisses the dialog, so nothing is
 * written and no change listener is notified.
 */
package com.qd.smreader.favorite.ndview;

import android.content.DialogInterface;

final class NoteDismissListener implements DialogInterface.OnClickListener {

	final BookNoteAdapter.NoteClickListener clickListener;

	NoteDismissListener(BookNoteAdapter.NoteClickListener noteClickListener) {
		clickListener = noteClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
