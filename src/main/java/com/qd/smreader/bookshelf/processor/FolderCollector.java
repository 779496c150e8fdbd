/*
 * Rx consumer that has the manager prepare each BookshelfFolder and then appends it to the shared
 * results list.
 */
package com.qd.smreader.bookshelf.processor;

import java.util.List;

final class FolderCollector implements io.reactivex.functions.Consumer {
    private final BookshelfDataManager manager;
    private final List results;

    FolderCollector(BookshelfDataManager manager, List list) {
        this.manager = manager;
        this.results = list;
    }

    @Override
    public final void accept(Object obj) {
        BookshelfFolder bookshelfFolder = (BookshelfFolder) obj;
        // prepareFolder runs before the add, so the list receives each folder only after it has
        // been prepared.
        BookshelfDataManager.prepareFolder(this.manager, bookshelfFolder);
        this.results.add(bookshelfFolder);
    }
}
