/*
 * Saves an edited note when confirmed. It closes the dialog and copies the note's path, chapter,
 * type and positions into a NoteEditRecord, together with the EditText's text. It then writes the
 * record through a BookNoteWriter and reloads the page.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreaderlib.util.Logger;

final class NoteSaveListener implements DialogInterface.OnClickListener {
    final BookNotePage owner;
    final BookNoteData note;
    final EditText input;

    NoteSaveListener(final BookNotePage owner, final BookNoteData note, final EditText input) {
        this.owner = owner;
        this.note  = note;
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        // 修改书摘的内容
        NoteEditRecord record = new NoteEditRecord();
        record.setBookPath(note.getPath());
        record.setChapterIndex(note.getChapterIndex());
        record.setKind(note.getType());
        record.setEndTime(note.getEndPos());
        record.setStartTime(note.getStartPos());
        // The text is read when the button is pressed, so it holds the latest edit.
        record.setContent(input.getText().toString());

        // Declared outside the try so finally can close a writer even when open or addNote throws.
        // Any failure is only logged, and the page reloads either way.
        BookNoteWriter writer = null;
        try {
            writer = new BookNoteWriter();
            writer.open();
            writer.addNote(record);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        owner.reload();
    }
}
