package com.qd.smreader.newreader.ui.activity;

import io.reactivex.functions.BiConsumer;

/**
 * The catalog's chapter list has been loaded (or failed to): the list is filled from it, or the
 * failure is reported.
 */
final class ChapterListObserver implements BiConsumer<Object, Throwable> {
    final ROCategoryActivity activity;
    final int volume;

    ChapterListObserver(ROCategoryActivity activity, int volume) {
        this.activity = activity;
        this.volume = volume;
    }

    @Override
    public final void accept(Object chapters, Throwable error) {
        if (error != null) {
            activity.onChapterLoadFailed();
        } else {
            activity.applyChapterData(true, volume);
        }
    }
}
