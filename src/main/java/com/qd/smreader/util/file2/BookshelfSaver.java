/*
 * An RxJava consumer that casts each emitted item to a collected book and adds it to the shared
 * bookshelf data manager; any other item type fails the cast.
 */
package com.qd.smreader.util.file2;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;

import io.reactivex.functions.Consumer;

final class BookshelfSaver implements Consumer {

    final BookshelfSource source;

    BookshelfSaver(BookshelfSource source) {
        this.source = source;
    }

    @Override
    public final void accept(Object book) {
        BookshelfDataManager.getInstance().addCollectedBook((CollectedBookBean) book);
    }
}
