package com.qd.smreader.newreader.ui.activity;

import io.reactivex.functions.BiConsumer;

/**
 * A chapter picked in the catalog has been downloaded: it is opened, or the failure is reported.
 */
final class ChapterDownloadObserver implements BiConsumer<Object, Throwable> {
    final ROCategoryActivity activity;

    ChapterDownloadObserver(ROCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object path, Throwable error) {
        if (error != null || path == null) {
            activity.onChapterLoadFailed();
        } else {
            activity.openChapterFile(path.toString());
        }
    }
}
