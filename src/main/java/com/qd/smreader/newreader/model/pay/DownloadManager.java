package com.qd.smreader.newreader.model.pay;

import com.app.handyreader.R;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.newreader.model.data.ChapterDownloader;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.newreader.model.pay.batch.BatchPayHost;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.payment.BasePaymentHandler;
import com.qd.smreader.payment.PaymentClient;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.b.StoragePaths;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads whole books: every free chapter of a book's catalog into the chapter cache, and tells
 * the screen that started a batch purchase (its BatchPayHost) when done.
 */
public final class DownloadManager {
    private static DownloadManager instance;

    /** Ids of the books whose download was started. */
    private final Set<String> downloaded = ConcurrentHashMap.newKeySet();

    private BatchPayHost batchPayHost;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setBatchPayHost(BatchPayHost host) {
        batchPayHost = host;
    }

    public void clearBatchPayHost() {
        batchPayHost = null;
    }

    public boolean isDownloaded(String bookId) {
        return bookId != null && downloaded.contains(bookId);
    }

    /** The share of the read book's readable chapters (free or bought) that is cached, 0 to 100. */
    public int getProgress() {
        int readable = 0;
        int cached = 0;
        for (int i = 0; i < AutoBuyManager.getInstance().getChapterCount(); i++) {
            ROBookChapter chapter = AutoBuyManager.getInstance().getChapter(i);
            if (chapter != null && (!chapter.isPaid() || PurchaseManager.getInstance().isChapterPurchased(chapter))) {
                readable++;
                cached += ChapterFileManager.getInstance().getExistingChapterPath(chapter) != null ? 1 : 0;
            }
        }
        return readable == 0 ? 100 : cached * 100 / readable;
    }

    /** Loads the catalog at bookUrl and downloads each free chapter not cached yet. */
    public void downloadAllFree(final String bookUrl) {
        downloadFromCatalog(bookUrl, chapter -> !chapter.isPaid());
    }

    /** Loads the catalog at bookUrl and downloads each chapter readable now (free or bought) not cached yet. */
    public void download(final String bookUrl) {
        downloadFromCatalog(bookUrl, chapter -> !chapter.isPaid()
                || PurchaseManager.getInstance().isChapterPurchased(chapter));
    }

    private void downloadFromCatalog(final String bookUrl, final Predicate<ROBookChapter> readable) {
        AutoBuyManager.getInstance().loadCatalogFromUrl(bookUrl)
                .flatMapObservable(catalog -> {
                    if (catalog.getBookId() != null) {
                        downloaded.add(catalog.getBookId());
                    }
                    return Observable.fromIterable(catalog.chapters);
                })
                .filter(chapter -> readable.test(chapter)
                        && ChapterFileManager.getInstance().getExistingChapterPath(chapter) == null)
                .concatMapSingle(chapter -> ChapterDownloader.getInstance()
                        .download(chapter.getDownloadUrl(), chapter, chapter.getChapterKey()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> { }, error -> notifyHost(bookUrl), () -> notifyHost(bookUrl));
    }

    /**
     * Starts a batch purchase at the sale item's address (which names what is bought; mode is
     * the item's kind, 0 the whole book) for the book being read. The chapters that the pay
     * server's paid answer lists are recorded as bought and, from the params' chapter on, downloaded
     * with the free ones; any other answer buys and downloads nothing.
     */
    public void startDownload(final int mode, String href, PurchaseParams params, String source) {
        final StringBuffer url = new StringBuffer(href == null ? "" : href);
        if (params != null) {
            UrlUtils.appendIfAbsent(url, params.extraParams);
        }
        final int from = mode == 0 || params == null ? 0 : params.index;
        Single.fromCallable(() -> PaymentClient.request(url.toString(), null,
                StoragePaths.resolvePath("/temp/download.xml"), true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.getCode() != BasePaymentHandler.RESULT_PAID) {
                        ToastUtils.showRes(R.string.pay_fail);
                        return;
                    }
                    downloadBought(result, from);
                }, error -> ToastUtils.showRes(R.string.network_error));
    }

    private void downloadBought(ResultMessage result, int from) {
        Set<String> keys = new HashSet<>();
        if (result.getItems() != null) {
            for (ResultMessage.ResultItem item : result.getItems()) {
                keys.add(item.key);
            }
        }
        PurchaseManager.getInstance().addChapterIds(AutoBuyManager.getInstance().getCatalog().getBookId(), keys);
        List<ROBookChapter> chapters = new ArrayList<>();
        for (int i = from; i < AutoBuyManager.getInstance().getChapterCount(); i++) {
            ROBookChapter chapter = AutoBuyManager.getInstance().getChapter(i);
            if (chapter == null) {
                continue;
            }
            if ((!chapter.isPaid() || PurchaseManager.getInstance().isChapterPurchased(chapter))
                    && ChapterFileManager.getInstance().getExistingChapterPath(chapter) == null) {
                chapters.add(chapter);
            }
        }
        final String bookUrl = AutoBuyManager.getInstance().getCatalog().getCatalogUrl();
        Observable.fromIterable(chapters)
                .concatMapSingle(chapter -> ChapterDownloader.getInstance()
                        .download(chapter.getDownloadUrl(), chapter, chapter.getChapterKey()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> { }, error -> notifyHost(bookUrl), () -> notifyHost(bookUrl));
    }

    private void notifyHost(String bookUrl) {
        BatchPayHost host = batchPayHost;
        if (host != null) {
            host.onBatchDownloaded(bookUrl);
        }
    }
}
