/*
 * Rx consumer that appends each File to the shared results list, skipping directories unless
 * includeDirs is set.
 */
package com.qd.smreader.bookshelf.processor;

import java.io.File;
import java.util.List;

final class FileCollector implements io.reactivex.functions.Consumer {
    private final BookshelfDataManager manager;
    private final boolean includeDirs;
    private final List results;

    FileCollector(BookshelfDataManager manager, boolean includeDirs, List results) {
        this.manager = manager;
        this.includeDirs = includeDirs;
        this.results = results;
    }

    @Override
    public final void accept(Object next) {
        File file = (File) next;
        // isDirectory is false for a path that no longer exists, so such a path is still collected
        // when includeDirs is false.
        if (this.includeDirs || !file.isDirectory()) {
            this.results.add(file);
        }
    }
}
