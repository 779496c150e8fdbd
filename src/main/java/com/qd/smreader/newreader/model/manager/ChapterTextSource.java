package com.qd.smreader.newreader.model.manager;

import com.qd.smreaderlib.html.BookFile;

import java.io.IOException;

/**
 * A chapter's text read paragraph by paragraph from its file.
 */
public final class ChapterTextSource {
    private final BookFile bookFile;

    /** The first argument is a reader of text already in memory; none is used here. */
    public ChapterTextSource(Object reader, BookFile bookFile) {
        this.bookFile = bookFile;
    }

    /** The next paragraph, or null at the end of the chapter. */
    public String readParagraph() throws IOException {
        return bookFile.readString();
    }
}
