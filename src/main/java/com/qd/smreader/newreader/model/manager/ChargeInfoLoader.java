package com.qd.smreader.newreader.model.manager;

import android.text.TextUtils;

import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.data.ChapterDownloader;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.b.StoragePaths;

import io.reactivex.Single;

/**
 * Fetches a chapter for reading: a free or bought chapter is downloaded into the chapter cache
 * and its file becomes the charge info's pay info; a charged chapter not bought gets no pay info,
 * so the reader asks for the purchase first.
 */
public final class ChargeInfoLoader {
    private static ChargeInfoLoader instance;

    private ChargeInfoLoader() {
    }

    public static synchronized ChargeInfoLoader getInstance() {
        if (instance == null) {
            instance = new ChargeInfoLoader();
        }
        return instance;
    }

    /** needPay is the callers' charge flag; a charged chapter not bought is not fetched either way. */
    public Single<NovelChargeInfo> loadChargeInfo(final ROBookChapter chapter, final boolean needPay) {
        return Single.fromCallable(() -> {
            NovelChargeInfo chargeInfo = new NovelChargeInfo();
            chargeInfo.setChapter(chapter);
            chargeInfo.setBookId(chapter.getBookId());
            boolean charged = chapter.isPaid() && !chapter.isFree();
            if (charged && !PurchaseManager.getInstance().isChapterPurchased(chapter)) {
                return chargeInfo;
            }
            String path = ChapterFileManager.getInstance().getExistingChapterPath(chapter);
            if (!TextUtils.isEmpty(path)) {
                chargeInfo.setPayInfo(StoragePaths.resolvePath(path));
            } else if (!TextUtils.isEmpty(chapter.getDownloadUrl())) {
                chargeInfo.setPayInfo(ChapterDownloader.getInstance()
                        .download(chapter.getDownloadUrl(), chapter, chapter.getChapterKey())
                        .onErrorReturnItem("").blockingGet());
            }
            return chargeInfo;
        });
    }
}
