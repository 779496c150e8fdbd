package com.qd.smreader.favorite;

/**
 * The reading records as the chapter lists open them: BookNoteWriter under the name they use.
 */
public class FavoriteDatabase extends BookNoteWriter {
}
