/*
 * Produces one page of a book's catalog, or its whole chapter list. It reads pi and ps from the
 * URL and uses the cached catalog when that reaches the page start and ChapterReadLimiter allows.
 * Otherwise it downloads the catalog to the cache path, provided the network is up and no
 * non-empty file exists there. It then always runs AutoBuyManager.syncCatalog and slices the page
 * with getChapterPage. Everything runs on the subscribing thread and writes manager.catalog
 * directly.
 */
package com.qd.smreader.newreader.model.manager;

import android.net.Uri;

import com.qd.http.okhttp.OkHttpHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.ChapterReadLimiter;
import com.qd.smreader.zone.novelzone.CatalogCache;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ChapterListOnSubscribe implements SingleOnSubscribe<List<ROBookChapter>> {

    final AutoBuyManager manager;
    final String url;
    final String bookName;
    final String bookId;
    /**
     * When true, the full chapter list is emitted instead of the requested page.
     */
    final boolean forceRefresh;

    ChapterListOnSubscribe(AutoBuyManager autoBuyManager, String url, String bookName, String
            bookId,
                           boolean forceRefresh) {
        this.manager = autoBuyManager;
        this.url = url;
        this.bookName = bookName;
        this.bookId = bookId;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void subscribe(SingleEmitter<List<ROBookChapter>> emitter) {
        List buyedChapters;

        Uri uri = Uri.parse(this.url);
        String pageIndexParam = uri.getQueryParameter("pi");
        String pageSizeParam = uri.getQueryParameter("ps");
        // These defaults match the ones buildCatalogUrl adds. A missing pi or ps makes parseInt
        // throw, which is caught; if pi parses but ps does not, the parsed page index is kept with
        // size 20.
        int pageSize = 20;
        int pageIndex = 1;
        try {
            pageIndex = Integer.parseInt(pageIndexParam);
            pageSize = Integer.parseInt(pageSizeParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String catalogCachePath = AutoBuyManager.getCatalogCachePath(this.url, this.bookName);
        // The cache counts as enough when it holds at least (pi-1)*ps chapters, the start index of
        // the page. Example: pi=3, ps=20 needs at least 40 cached chapters.
        if (!(this.manager.loadCatalogCache(this.bookId, this.bookName) && this.manager.catalog.chapters != null && this.manager.catalog.chapters.size() >= (pageIndex - 1) * pageSize && ChapterReadLimiter.canRead())) {
            File file = new File(catalogCachePath);
            // An existing non-empty file at the cache path blocks a new download, and that file is
            // not read here.
            if (DownloadManager.isNetworkAvailable() && (!file.exists() || file.length() == 0)) {
                OkHttpHelper.init();
                File downloadFile = OkHttpHelper.downloadFile(UrlUtils.appendDefaultParams
                        (this.url), catalogCachePath);
                if (downloadFile.exists()) {
                    ROChapterCatalog newCatalog = new ROChapterCatalog();
                    newCatalog.setBookId(this.bookId);
                    newCatalog.setBookName(this.bookName);
                    newCatalog.parse(FileUtil.readBytes(downloadFile));
                    if (!this.manager.isCatalogCached(this.bookId)) {
                        this.manager.catalog = newCatalog;
                    } else {
                        // A catalog already held for this book has only the requested page merged
                        // in.
                        this.manager.catalog.mergePage(newCatalog, pageIndex, pageSize);
                    }
                    CatalogCache.getInstance().saveCatalog(this.manager.catalog);
                } else {
                    // A failed download only shows a short toast; the sync below still runs.
                    ToastUtils.showShort("请求目录失败");
                }
            }
        }
        AutoBuyManager.syncCatalog(this.manager, this.bookId, this.bookName, this.url, catalogCachePath);
        buyedChapters = AutoBuyManager.getChapterPage(this.manager,
                this.manager.catalog, pageIndex, pageSize);
        // forceRefresh sends the whole chapter list; otherwise the requested page is sent.
        if (this.forceRefresh || buyedChapters == null) {
            if (this.manager.catalog.chapters != null) {
                emitter.onSuccess(this.manager.catalog.chapters);
            }
        } else {
            emitter.onSuccess(buyedChapters);
        }
        if (buyedChapters == null || this.manager.catalog.chapters == null) {
            emitter.onSuccess(new ArrayList());
        }
    }
}
