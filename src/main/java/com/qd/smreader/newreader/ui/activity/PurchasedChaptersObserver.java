package com.qd.smreader.newreader.ui.activity;

import io.reactivex.functions.BiConsumer;

/**
 * The book's purchased chapters are known: the rows are redrawn with their purchase marks.
 */
final class PurchasedChaptersObserver implements BiConsumer<Object, Throwable> {
    final ROCategoryActivity activity;

    PurchasedChaptersObserver(ROCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object chapters, Throwable error) {
        activity.refreshAdapter();
    }
}
