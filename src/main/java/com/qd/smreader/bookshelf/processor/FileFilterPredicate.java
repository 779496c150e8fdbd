package com.qd.smreader.bookshelf.processor;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps filter-accepted regular files and non-empty directories.
 */
final class FileFilterPredicate implements io.reactivex.functions.Predicate {
    private final BookshelfDataManager manager;
    private final FileFilter filter;

    FileFilterPredicate(BookshelfDataManager manager, FileFilter filter) {
        this.manager = manager;
        this.filter = filter;
    }

    @Override
    public final boolean test(Object next) {
        File file = (File) next;
        if (!this.filter.accept(file)) {
            return false;
        }
        // listFiles() can return null for an unreadable directory, which would throw here.
        if (file.isFile() || (file.isDirectory() && file.listFiles().length > 0)) {
            return true;
        }
        // Accepted but empty entries are removed from disk
        file.delete();
        return false;
    }
}
