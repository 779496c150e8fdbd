package com.qd.smreader.newreader.ui.activity;

import android.app.Activity;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.newreader.model.data.ChapterDownloader;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.newreader.model.sale.download.ChapterDownloadListener;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.newreader.ui.base.adapter.ChapterCatalogAdapter;
import com.qd.smreader.payment.BasePaymentHandler;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.b.StoragePaths;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The purchase of a charged chapter picked in the catalog: a chapter already cached opens at
 * once; otherwise the pay server is asked, and only once it says paid is the chapter downloaded
 * and opened. Any other answer leaves the chapter unbought.
 */
final class ChapterPaymentHandler extends BasePaymentHandler {
    final ROCategoryActivity activity;
    final ROBookChapter chapter;
    /** The chapter's source address in the catalog. */
    final String decodePath;
    String chapterUrl;
    ChapterCatalogAdapter.ChapterPosition chapterPosition;
    PurchaseParams purchaseParams;
    ChapterDownloadListener callback;

    ChapterPaymentHandler(Activity context, ROCategoryActivity activity, PaymentEntity entity,
                          ROBookChapter chapter, String decodePath) {
        super(context, entity);
        this.activity = activity;
        this.chapter = chapter;
        this.decodePath = decodePath;
    }

    void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    void setChapterPosition(ChapterCatalogAdapter.ChapterPosition chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    void setPurchaseParams(PurchaseParams purchaseParams) {
        this.purchaseParams = purchaseParams;
    }

    void setCallback(ChapterDownloadListener callback) {
        this.callback = callback;
    }

    /** Starts the purchase. */
    void show() {
        start();
    }

    @Override
    public boolean handleLocalFile(PaymentEntity entity) {
        return ChapterFileManager.getInstance().getExistingChapterPath(chapter) != null;
    }

    /** Bought (or cached): the chapter is fetched when needed and opened. */
    @Override
    public void onPaymentSucceeded(PaymentEntity entity) {
        String path = ChapterFileManager.getInstance().getExistingChapterPath(chapter);
        if (path != null) {
            activity.openChapterFile(StoragePaths.resolvePath(path));
            return;
        }
        activity.addDisposable(ChapterDownloader.getInstance()
                .download(chapterUrl != null ? chapterUrl : chapter.getDownloadUrl(), chapter, entity.getChapterId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterDownloadObserver(activity)));
    }

    @Override
    public void onResultSucceeded(ResultMessage result, PaymentEntity entity) {
    }

    @Override
    public void onResultFailed(ResultMessage result) {
        activity.hasPendingRequest = false;
        activity.hideWaiting();
    }
}
