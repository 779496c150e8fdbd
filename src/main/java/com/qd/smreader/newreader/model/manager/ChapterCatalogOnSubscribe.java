/*
 * Resolves a book URL into the manager's catalog. It fails with an error when the URL is empty,
 * cannot be parsed, or lacks bookid, name or restype. Otherwise it loads the book from
 * CacheManager updated with the URL's values into manager.currentBook, starts a chapter-id fetch
 * when PurchaseManager does not know the book, runs a sync-only catalog load in place, and emits
 * the catalog the manager holds afterwards.
 */
package com.qd.smreader.newreader.model.manager;

import android.text.TextUtils;

import com.qd.smreader.base.util.UrlBuilder;
import com.qd.smreader.common.UrlParams;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Map;

final class ChapterCatalogOnSubscribe implements SingleOnSubscribe<ROChapterCatalog> {

    final String url;

    final AutoBuyManager manager;

    ChapterCatalogOnSubscribe(AutoBuyManager autoBuyManager, String url) {
        this.manager = autoBuyManager;
        this.url = url;
    }

    @Override
    public final void subscribe(SingleEmitter<ROChapterCatalog> emitter) {
        if (TextUtils.isEmpty(this.url)) {
            emitter.onError(new Throwable("url is empty."));
            return;
        }

        Map parseParams = UrlBuilder.parseParams(this.url);
        if (parseParams != null) {
            String str = (String) parseParams.get("bookid");
            // currentBook is replaced before the parameter check below, so it changes even when
            // the URL then fails the check.
            this.manager.currentBook = CacheManager.getInstance().loadBook(str);
            this.manager.currentBook = UrlParams
                    .parseCollectedBook(this.manager.currentBook, this.url);

            String bookName = (String) parseParams.get("name");
            String resType = (String) parseParams.get("restype");
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(bookName) || TextUtils.isEmpty(resType)) {
                emitter.onError(new Throwable("url doesn't contain neccessary params."));
                return;
            }

            PurchaseManager purchaseManager = PurchaseManager.getInstance();
            String bookId = str;
            if (!purchaseManager.hasBook(bookId)) {
                // A non-numeric restype makes parseInt throw here; Single.create routes that
                // exception to the subscriber as an error. The fetch itself is started without any
                // result handling.
                PurchaseManager.getInstance().fetchChapterIds
                                (bookId, Integer.parseInt(resType)).subscribe();
            }

            // Subscribing without a scheduler runs ChapterListOnSubscribe on this thread, so
            // manager.catalog is already updated when the next line emits it; the chapter list
            // that load produces is discarded.
            this.manager.loadCatalogObservable(AutoBuyManager.buildCatalogUrl(this.url), str,
                    bookName, true).subscribe();
            emitter.onSuccess(this.manager.getCatalog());
        } else {
            emitter.onError(new Throwable("url params cannot be parsed."));
        }
    }

}
