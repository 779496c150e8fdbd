/*
 * Rx predicate over map entries that passes only those whose String key is non-empty and does not
 * start with the alternate root directory from StoragePaths.
 */
package com.qd.smreader.bookshelf.processor;

import android.text.TextUtils;

import com.qd.smreaderlib.util.b.StoragePaths;

import java.util.Map;

final class EntryKeyFilter implements io.reactivex.functions.Predicate {
    private final BookshelfDataManager manager;

    EntryKeyFilter(BookshelfDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean test(Object next) {
        Map.Entry entry = (Map.Entry) next;
        // The empty check runs first, so a null key is rejected before startsWith could throw.
        return !TextUtils.isEmpty((CharSequence) entry.getKey()) && !((String) entry.getKey()).startsWith(StoragePaths.getAltRootDir());
    }
}
