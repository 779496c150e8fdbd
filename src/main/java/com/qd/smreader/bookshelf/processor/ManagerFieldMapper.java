/*
 * Rx mapper that ignores its input and emits manager.pendingPaths, read when each item arrives
 * rather than when the mapper is built.
 */
package com.qd.smreader.bookshelf.processor;

final class ManagerFieldMapper implements io.reactivex.functions.Function {
    private final BookshelfDataManager manager;

    ManagerFieldMapper(BookshelfDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object next) {
        return manager.pendingPaths;
    }
}
