/*
 * Contract between the chapter presenter and its view: the presenter loads a catalog and
 * prefetches chapters around a chapter key, and the view receives the chapter list, readiness of
 * the current chapter, and prefetch errors.
 */
package com.qd.smreader.newreader.presenter.contract;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.ui.base.BaseContract;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import java.util.List;

public interface ChapterContract extends BaseContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void prefetchChapters(List<ROBookChapter> list, int i);

        void loadCatalog(CollectedBookBean collectedBookBean);
    }

    interface View extends BaseContract.View {
        void showChapters(List<ROBookChapter> list);

        void onChapterReady();

        void showPrefetchError();
    }
}
