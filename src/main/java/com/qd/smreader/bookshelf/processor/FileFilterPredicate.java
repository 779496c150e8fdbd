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
        // listFiles() can return null for an unreadable directory; such entries are skipped.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (file.isFile() || (children != null && children.length > 0)) {
            return true;
        }
        if (file.isDirectory() && children == null) {
            return false;
        }
        // Accepted but empty entries are removed from disk
        file.delete();
        return false;
    }
}
