/*
 * Confirm-button handler for the note edit dialog. It dismisses the dialog, then writes a
 * NoteEditRecord with the clicked note's chapter index and the typed text through a
 * BookNoteWriter. After that it notifies the adapter's change listener. Writer errors are logged
 * rather than thrown, and the writer is closed in the finally block once it has been created.
 */
package com.qd.smreader.favorite.ndview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreaderlib.util.Logger;

final class NoteSaveListener implements DialogInterface.OnClickListener {

	final BookNoteAdapter.NoteClickListener clickListener;
	final EditText input;

	NoteSaveListener(BookNoteAdapter.NoteClickListener noteClickListener, EditText editText) {
		clickListener = noteClickListener;
		input = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BookNoteWriter writer = null;
		try {
			writer = new BookNoteWriter();
			writer.open();
			NoteEditRecord record = new NoteEditRecord();
			record.setChapterIndex(clickListener.adapter.notes.get(clickListener.position).getChapterIndex());
			record.setContent(input.getText().toString());
			writer.addNote(record);
		} catch (final Exception e) {
			Logger.error(e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}

		// Runs whether or not the save succeeded, so the listener is notified after either
		// outcome.
		if (clickListener.adapter.changeListener != null) {
			clickListener.adapter.changeListener.onNoteChanged();
		}
	}
}
