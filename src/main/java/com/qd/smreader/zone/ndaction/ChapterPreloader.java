/*
 * Starts a chapter preload for the book named by an action entity. The entity URL is parsed into a
 * Book, the extra string gives the start chapter index (0 when empty), and ChapterDownloadTask
 * runs on the IO scheduler.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.book.Book;
import com.qd.smreader.common.UrlParams;
import com.qd.smreader.zone.novelzone.ChapterSource;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class ChapterPreloader {

    private NdAction.Entity entity;

    public ChapterPreloader(NdAction.Entity entity) {
        this.entity = entity;
    }

    /**
     * Replaced by ChapterDownloadTask on each run and used there for the list load and the base
     * URL.
     */
    ChapterSource chapterSource;

    public void preload(Activity activity) {
        String url = entity.getUrl();
        Book book = UrlParams.parseBook(url);
        String extra = entity.getExtra();
        int startIndex = TextUtils.isEmpty(extra) ? 0 : Integer.parseInt(extra);
        Disposable disposable = Observable.create(new ChapterDownloadTask(this, book, startIndex))
                .subscribeOn(Schedulers.io())
                .subscribe();
        // The subscription is registered with a BaseActivity's disposables; in any other activity
        // it is not tracked.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addDisposable(disposable);
        }

    }

}
