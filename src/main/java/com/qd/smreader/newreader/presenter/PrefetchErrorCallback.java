package com.qd.smreader.newreader.presenter;

import com.qd.smreader.base.util.EventTracker;
import com.qd.smreader.newreader.presenter.contract.ChapterContract;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayDeque;
import java.util.List;

/**
 * The list is never empty here, because prefetchChapters subscribes only for a non-empty list.
 */
final class PrefetchErrorCallback implements Consumer {

    final ArrayDeque pendingChapters;

    final List chapters;

    final ChapterPrefetchPresenter presenter;

    final int chapterIndex;

    PrefetchErrorCallback(ChapterPrefetchPresenter presenter, List chapters,
                          ArrayDeque pendingChapters, int currentIndex) {
        this.presenter = presenter;
        this.chapters = chapters;
        this.pendingChapters = pendingChapters;
        this.chapterIndex = currentIndex;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        // The error is shown only while the queue head names the current chapter of the passed
        // list, i.e. when that chapter is the one that failed. Other failures are only tracked.
        ROBookChapter current = currentChapter();
        if (current != null && current.getChapterName().equals(this.pendingChapters.peek())) {
            this.presenter.view.showPrefetchError();
        }
        EventTracker.trackError(th);
    }

    private ROBookChapter currentChapter() {
        for (Object chapter : this.chapters) {
            if (chapter != null && ((ROBookChapter) chapter).getChapterIndex() == this.chapterIndex) {
                return (ROBookChapter) chapter;
            }
        }
        return null;
    }
}
