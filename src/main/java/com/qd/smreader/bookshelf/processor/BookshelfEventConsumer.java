/*
 * Rx consumer that routes each BookshelfEvent to the data manager by type. Type 256 adds the event
 * data through addEntries with the shared group map, type 512 removes it through removeEntries,
 * and any other type is ignored.
 */
package com.qd.smreader.bookshelf.processor;

import java.util.HashMap;

final class BookshelfEventConsumer implements io.reactivex.functions.Consumer {

    private final BookshelfDataManager manager;
    private final HashMap groupMap;

    BookshelfEventConsumer(BookshelfDataManager manager, HashMap groupMap) {
        this.manager = manager;
        this.groupMap = groupMap;
    }

    @Override
    public final void accept(Object event) {
        // Any item that is not a BookshelfEvent fails this cast with ClassCastException.
        BookshelfDataManager.BookshelfEvent shelfEvent = (BookshelfDataManager.BookshelfEvent) event;
        switch (shelfEvent.type) {
            case 256:
                BookshelfDataManager.addEntries(manager, shelfEvent.data, groupMap);
                break;
            case 512:
                BookshelfDataManager.removeEntries(manager, shelfEvent.data);
                break;
            default:
                break;
        }
    }
}
