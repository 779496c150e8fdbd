/*
 * Rx consumer that accepts every item and does nothing with it.
 */
package com.qd.smreader.bookshelf.processor;

final class NoOpConsumer implements io.reactivex.functions.Consumer {
    private final BookshelfDataManager manager;

    NoOpConsumer(BookshelfDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object obj) {
    }
}
