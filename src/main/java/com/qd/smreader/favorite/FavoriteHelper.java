package com.qd.smreader.favorite;

/**
 * Keeps the reading records (history, bookmarks, notes) with a file the browser renames.
 */
public final class FavoriteHelper {

    public void movePath(String from, String to) {
        BookNoteWriter writer = new BookNoteWriter();
        writer.open();
        try {
            writer.movePath(from, to);
        } finally {
            writer.close();
        }
    }
}
