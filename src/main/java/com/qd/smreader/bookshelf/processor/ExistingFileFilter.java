/*
 * Rx predicate that keeps a path string only when it is non-empty and names something that exists
 * on disk; null and empty strings are rejected without touching the file system.
 */
package com.qd.smreader.bookshelf.processor;

import android.text.TextUtils;

import java.io.File;

final class ExistingFileFilter implements io.reactivex.functions.Predicate {
    private final BookshelfDataManager manager;

    ExistingFileFilter(BookshelfDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean test(Object next) {
        String str = (String) next;
        return !TextUtils.isEmpty(str) && new File(str).exists();
    }
}
