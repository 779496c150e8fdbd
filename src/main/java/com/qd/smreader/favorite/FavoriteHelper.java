package com.qd.smreader.favorite;

/**
 * Keeps the reading records (history, bookmarks, notes) with a file the browser renames, or copies
 * into the books folder (the copy is the one read from then on).
 */
public final class FavoriteHelper {

    public void updateBookPath(String from, String to, boolean copied) {
        BookNoteWriter writer = new BookNoteWriter();
        writer.open();
        try {
            writer.movePath(from, to);
        } finally {
            writer.close();
        }
    }
}
