/*
 * Loads a book's catalog for the view and prefetches charge information for chapters that have no
 * local file yet. prefetchChapters cancels the previous prefetch and builds one loadChargeInfo
 * Single per missing chapter, with the current chapter first. The Singles run one after another on
 * the io scheduler, with results delivered on the main thread. ChargeInfoCallback saves each
 * result and PrefetchErrorCallback reports failures; both share a queue of pending chapter names,
 * whose head is polled once per result. A current chapter that is already on disk only triggers
 * onChapterReady.
 */
package com.qd.smreader.newreader.presenter;

import android.text.TextUtils;

import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.newreader.model.manager.ChargeInfoLoader;
import com.qd.smreader.newreader.presenter.contract.ChapterContract;
import com.qd.smreader.newreader.ui.base.BasePresenter;
import com.qd.smreader.util.ListUtils;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableConcatMap;
import io.reactivex.internal.operators.flowable.FlowableCreate;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.operators.single.SingleInternalHelper;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.internal.util.ErrorMode;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class ChapterPrefetchPresenter extends BasePresenter<ChapterContract.View>
        implements ChapterContract.Presenter {

    /**
     * The latest prefetch subscription, disposed when a new prefetch starts so that only one chain
     * runs.
     */
    private Disposable disposable;

    @Override
    public final void prefetchChapters(List<ROBookChapter> chapters, int currentChapterKey) {
        List observables;

        if (!ListUtils.isEmpty(chapters)) {
            int size = chapters.size();
            if (disposable != null) {
                disposable.dispose();
            }

            observables = new ArrayList(size);
            // Holds chapter names in the same order as observables, so its head names the Single
            // that is currently running.
            final ArrayDeque pendingChapters = new ArrayDeque(size);
            final ChargeInfoLoader chargeInfoLoader = ChargeInfoLoader.getInstance();
            int i = 0;
            for (; i < size; i++) {
                final ROBookChapter currentChapter = chapters.get(i);
                // 只下载chapters中uri为空的章节
                if (currentChapter != null) {
                    if (TextUtils.isEmpty(ChapterFileManager.getInstance().getExistingChapterPath
                            (currentChapter))) {
                        // False only for the chapter right after the current one when auto-buy is
                        // on; true for every other chapter. Example: key 5 with auto-buy on loads
                        // chapter 6 with false and all others with true.
                        final boolean isChargeChapter = currentChapter.getChapterIndex() == currentChapterKey + 1
                                && AutoBuyManager.getInstance().isAutoBuy() ?
                                false : true;
                        Single<NovelChargeInfo> chargeInfoO = chargeInfoLoader.loadChargeInfo(currentChapter,
                                isChargeChapter);

                        // The current chapter goes to the front of both lists so its charge info
                        // is fetched first.
                        if (currentChapter.getChapterIndex() == currentChapterKey) {
                            observables.add(0, chargeInfoO);
                            pendingChapters.addFirst(currentChapter.getChapterName());
                        } else {
                            observables.add(chargeInfoO);
                            pendingChapters.add(currentChapter.getChapterName());
                        }
                    } else if (currentChapter.getChapterIndex() == currentChapterKey) {
                        // A current chapter that already has a local file is ready at once and
                        // gets no request.
                        view.onChapterReady();
                    }
                }
            }

            if (!ListUtils.isEmpty(observables)) {
                // Equivalent to fromIterable(observables).concatMap over the Singles with prefetch
                // 2, then subscribeOn(io) and observeOn(mainThread). With ErrorMode.IMMEDIATE the
                // first failing Single ends the whole chain, so later chapters are not fetched.
                Flowable x = Flowable.fromIterable(observables);
                ObjectHelper.verifyPositive(2, "prefetch");
                x = RxJavaPlugins.onAssembly(new FlowableConcatMap(x, SingleInternalHelper.toFlowable(), 2, ErrorMode.IMMEDIATE));
                Scheduler subscribeScheduler = Schedulers.io();
                ObjectHelper.requireNonNull(subscribeScheduler, "scheduler is null");
                x = RxJavaPlugins.onAssembly(new FlowableSubscribeOn(x, subscribeScheduler, x instanceof FlowableCreate));
                Scheduler mainScheduler = AndroidSchedulers.mainThread();
                int bufferSize = Flowable.bufferSize();
                ObjectHelper.requireNonNull(mainScheduler, "scheduler is null");
                ObjectHelper.verifyPositive(bufferSize, "bufferSize");
                x = RxJavaPlugins.onAssembly(new FlowableObserveOn(x, mainScheduler, false, bufferSize));
                final int currentIndex = currentChapterKey;
                ChargeInfoCallback chargeInfoCallback = new ChargeInfoCallback(this, currentIndex,
                        pendingChapters);

                PrefetchErrorCallback prefetchErrorCallback = new PrefetchErrorCallback(this, chapters,
                        pendingChapters, currentIndex);
                Action onCompleteCallback = Functions.EMPTY_ACTION;
                FlowableInternalHelper.RequestMax max = FlowableInternalHelper.RequestMax.INSTANCE;
                ObjectHelper.requireNonNull(chargeInfoCallback, "onNext is null");
                ObjectHelper.requireNonNull(prefetchErrorCallback, "onError is null");
                ObjectHelper.requireNonNull(onCompleteCallback, "onComplete is null");
                ObjectHelper.requireNonNull(max, "onSubscribe is null");
                // RequestMax requests an unbounded number of items on subscribe; the subscriber
                // also serves as the Disposable kept below.
                LambdaSubscriber callback = new LambdaSubscriber(chargeInfoCallback, prefetchErrorCallback, onCompleteCallback, max);
                x.subscribe((io.reactivex.FlowableSubscriber) callback);
                // Kept so the next call can dispose it, and registered through addDisposable.
                this.disposable = callback;
                addDisposable(this.disposable);
            }
        }
    }

    @Override
    public final void loadCatalog(CollectedBookBean collectedBookBean) {
        if (collectedBookBean != null) {
            addDisposable(AutoBuyManager.getInstance().loadCatalog(collectedBookBean, false).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ChapterListCallback(this)));
        }
    }
}
