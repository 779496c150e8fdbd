/*
 * For each charge info that a prefetch delivers, saves it to ChargeInfoStore and signals
 * onChapterReady when it belongs to the current chapter. It then removes one name from the head of
 * the shared pending queue, also when the result is null.
 */
package com.qd.smreader.newreader.presenter;

import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.manager.ChargeInfoStore;
import com.qd.smreader.newreader.presenter.contract.ChapterContract;

import io.reactivex.functions.Consumer;

import java.util.ArrayDeque;

final class ChargeInfoCallback implements Consumer {

    final int chapterIndex;
    final ArrayDeque pendingChapters;
    final ChapterPrefetchPresenter presenter;

    ChargeInfoCallback(ChapterPrefetchPresenter presenter, int currentIndex,
                       ArrayDeque pendingChapters) {
        this.presenter = presenter;
        this.chapterIndex = currentIndex;
        this.pendingChapters = pendingChapters;
    }

    @Override
    public final void accept(Object obj) {
        NovelChargeInfo novelChargeInfo = (NovelChargeInfo) obj;
        if (novelChargeInfo != null) {
            ChargeInfoStore.getInstance().saveChargeInfo(novelChargeInfo);
            if (novelChargeInfo.getChapter().getChapterIndex() == this.chapterIndex) {
                ((ChapterContract.View) this.presenter.view).onChapterReady();
            }
        }

        // After polling, the head names the next chapter in fetch order, which
        // PrefetchErrorCallback compares against when a fetch fails.
        this.pendingChapters.poll();
    }
}
