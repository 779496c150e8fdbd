/*
 * Forwards the chapter list emitted by a catalog load to the presenter's view through
 * showChapters, called on the main thread.
 */
package com.qd.smreader.newreader.presenter;

import com.qd.smreader.newreader.presenter.contract.ChapterContract;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ChapterListCallback implements Consumer {

    final ChapterPrefetchPresenter presenter;

    ChapterListCallback(ChapterPrefetchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        this.presenter.view.showChapters((List) obj);
    }
}
