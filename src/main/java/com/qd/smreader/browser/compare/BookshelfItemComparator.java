package com.qd.smreader.browser.compare;

import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;

import java.util.Comparator;

/**
 * Shelf items in the order of their saved positions.
 */
public final class BookshelfItemComparator implements Comparator<BookshelfFolder> {
    @Override
    public int compare(BookshelfFolder a, BookshelfFolder b) {
        return BookshelfItemStatusManager.getInstance().compareItemPositions(a.getStoragePath(), b.getStoragePath());
    }
}
