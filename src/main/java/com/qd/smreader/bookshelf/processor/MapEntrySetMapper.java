/*
 * Rx mapper that turns each incoming Map into its entry set, a view backed by that map, so later
 * changes to the map show through it.
 */
package com.qd.smreader.bookshelf.processor;

import java.util.Map;

final class MapEntrySetMapper implements io.reactivex.functions.Function {
    private final BookshelfDataManager manager;

    MapEntrySetMapper(BookshelfDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object next) {
        return ((Map) next).entrySet();
    }
}
