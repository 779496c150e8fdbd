package com.qd.smreader.favorite;

import com.qd.smreader.favorite.data.NoteEditRecord;

/**
 * The notes as the reader saves them: BookNoteWriter under the name it uses.
 */
public class NoteDatabase extends BookNoteWriter {

    /** Saves the text of the note the record names. */
    public final void update(NoteEditRecord note) {
        addNote(note);
    }
}
