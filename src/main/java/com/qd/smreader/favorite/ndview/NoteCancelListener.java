/*
 * Cancel handler for the note edit dialog: it dismisses the dialog, so the edited text is dropped
 * without saving.
 */
package com.qd.smreader.favorite.ndview;

import android.content.DialogInterface;

final class NoteCancelListener implements DialogInterface.OnCancelListener {

	final BookNoteAdapter.NoteClickListener clickListener;

	NoteCancelListener(BookNoteAdapter.NoteClickListener noteClickListener) {
		clickListener = noteClickListener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
