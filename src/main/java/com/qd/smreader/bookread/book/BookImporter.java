package com.qd.smreader.bookread.book;

import android.os.FileObserver;

import com.qd.smreader.bookshelf.newbookshelf.BookshelfFileObserver;
import com.qd.smreader.download.DownloadData;

/**
 * Puts a finished download on the bookshelf: the shelf's file observer records the book's file as
 * created, and the shelf shows it when it reloads its pending paths.
 */
public final class BookImporter {

    private BookImporter() {
    }

    public static void importBook(DownloadData data) {
        BookshelfFileObserver.getInstance().recordEvent(data.getPath(), FileObserver.CREATE);
    }
}
