/*
 * Rx mapper that passes each item through unchanged, cast to List; an item that is not a List
 * fails with ClassCastException.
 */
package com.qd.smreader.bookshelf.processor;

import java.util.List;

final class ListCastMapper implements io.reactivex.functions.Function {
    private final BookshelfDataManager manager;

    ListCastMapper(BookshelfDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object next) {
        return (List) next;
    }
}
