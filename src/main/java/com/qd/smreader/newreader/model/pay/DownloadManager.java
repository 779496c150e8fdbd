package com.qd.smreader.newreader.model.pay;

import com.qd.smreader.newreader.model.data.ChapterDownloader;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.newreader.model.pay.batch.BatchPayHost;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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

    /** Loads the catalog at bookUrl and downloads each free chapter not cached yet. */
    public void downloadAllFree(final String bookUrl) {
        AutoBuyManager.getInstance().loadCatalogFromUrl(bookUrl)
                .flatMapObservable(catalog -> {
                    if (catalog.getBookId() != null) {
                        downloaded.add(catalog.getBookId());
                    }
                    return Observable.fromIterable(catalog.chapters);
                })
                .filter(chapter -> !chapter.isPaid()
                        && ChapterFileManager.getInstance().getExistingChapterPath(chapter) == null)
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
