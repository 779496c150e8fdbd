/*
 * Rx consumer that turns a map entry's String key into a File and appends it to the shared results
 * list.
 */
package com.qd.smreader.bookshelf.processor;

import com.qd.smreader.util.ListUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

final class EntryFileCollector implements io.reactivex.functions.Consumer {
    private final BookshelfDataManager manager;
    private final List results;

    EntryFileCollector(BookshelfDataManager manager, List list) {
        this.manager = manager;
        this.results = list;
    }

    @Override
    public final void accept(Object next) {
        Map.Entry entry = (Map.Entry) next;
        // An entry is appended only when ListUtils.isEmpty reports the list as non-empty; while it
        // reports empty, each entry is dropped.
        if (!ListUtils.isEmpty(this.results)) {
            this.results.add(new File((String) entry.getKey()));
        }
    }
}
