package com.qd.smreader.zone.novelzone;

import android.net.Uri;
import android.text.TextUtils;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.CacheManager;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.payment.SimplePaymentEntity;
import com.qd.smreader.zone.style.ZoneManager;

import java.util.List;

/**
 * An online book's chapters as the reader and the charge loader use them: pages of the book's
 * catalog pulled from the server (show=binary) and merged into the cached catalog (a new revision
 * replaces it), the catalog's state, the book's auto-pay setting and pay channel, and a chapter's
 * payment entity. Without the network a page comes from the cached catalog.
 */
public class ChapterSource {

    private ROChapterCatalog catalog;
    private String bookId;
    private String pageUrl;
    private boolean updated;

    /**
     * The page of chapters that url names (pi, from 1, and ps, 20 by default); null when neither
     * the server nor the cache has the catalog.
     */
    public final ROBookChapter[] loadChapters(String url, String bookId, String bookName) {
        this.bookId = bookId;
        this.pageUrl = url;
        int pageIndex = 1;
        int pageSize = 20;
        try {
            Uri uri = Uri.parse(url);
            String pi = uri.getQueryParameter("pi");
            String ps = uri.getQueryParameter("ps");
            pageIndex = TextUtils.isEmpty(pi) ? 1 : Integer.parseInt(pi);
            pageSize = TextUtils.isEmpty(ps) ? 20 : Integer.parseInt(ps);
        } catch (Exception e) {
            // The defaults stand.
        }
        ROChapterCatalog held = catalog != null && catalog.belongsToBook(bookId) ? catalog
                : CatalogCache.getInstance().getCatalog(bookId, bookName);
        byte[] bytes = DownloadManager.getInstance().downloadBytes(url);
        if (bytes != null && bytes.length > 0) {
            ROChapterCatalog page = new ROChapterCatalog();
            page.setBookId(bookId);
            page.setBookName(bookName);
            page.parse(bytes);
            if (page.isLoaded() && !page.isFailed()) {
                if (held == null) {
                    held = page;
                } else if (held.getRevision() != page.getRevision()) {
                    held.merge(page);
                } else {
                    held.mergePage(page, pageIndex, pageSize);
                }
                CatalogCache.getInstance().saveCatalog(held);
                catalog = held;
                return page.chapters.toArray(new ROBookChapter[page.chapters.size()]);
            }
        }
        catalog = held;
        if (held == null) {
            return null;
        }
        int start = Math.min(Math.max(pageIndex - 1, 0) * pageSize, held.chapters.size());
        List<ROBookChapter> chapters = held.chapters.subList(start, Math.min(start + pageSize, held.chapters.size()));
        return chapters.toArray(new ROBookChapter[chapters.size()]);
    }

    /**
     * Takes the cached catalog of the book; hasUpdate then tells whether its revision differs from
     * the one held before.
     */
    public final void load(String bookKey, String catalogName) {
        ROChapterCatalog cached = CatalogCache.getInstance().getCatalog(bookKey, catalogName);
        updated = cached != null && catalog != null && cached.getRevision() != catalog.getRevision();
        if (cached != null) {
            catalog = cached;
            bookId = cached.getBookId();
        }
    }

    public final boolean hasUpdate() {
        return updated;
    }

    public final int getTotalCount() {
        return catalog == null ? 0 : catalog.getChapterTotal();
    }

    public final boolean hasMore() {
        return catalog != null && !catalog.isEnd();
    }

    public final boolean isReadable() {
        return catalog != null && catalog.isLoaded() && !catalog.isFailed();
    }

    public final String getTitle() {
        return catalog == null ? null : catalog.getBookName();
    }

    /** The address of the page last asked for. */
    public final String getPageUrl() {
        return pageUrl;
    }

    public final String getBaseUrl() {
        return catalog == null ? "" : catalog.getBaseUrl();
    }

    public final String getBookId() {
        return bookId;
    }

    /** Whether the reader buys this book's chapters without asking. */
    public final boolean isAutoPay() {
        CollectedBookBean book = CacheManager.getInstance().loadBook(bookId);
        return book != null && book.isChapterAutoBuy();
    }

    /** The pay channel that confirms a chapter's payment locally (the zone config's callback). */
    public final String getPayChannel() {
        NdZoneConfigData config = ZoneManager.getZoneConfig();
        return config == null ? null : config.cmReadPayCallbackUrl;
    }

    /** Without a pay channel a payment cannot be confirmed here; the server is asked instead. */
    public final boolean isPaymentBlocked() {
        return TextUtils.isEmpty(getPayChannel());
    }

    /** The campaign shown over the book's chapters; null when there is none. */
    public final ActivityInfoModel getActivityInfo() {
        return catalog == null ? null : catalog.getActivityInfo();
    }

    /** The payment of one chapter, to be saved at savePath. */
    public final PaymentEntity buildPaymentEntity(ROBookChapter chapter, String savePath) {
        SimplePaymentEntity entity = new SimplePaymentEntity();
        entity.setBookId(chapter.getBookId());
        entity.setChapterId(chapter.getChapterKey());
        entity.setTitle(chapter.getChapterName());
        entity.setPrice(chapter.getPriceCode());
        entity.setUrl(chapter.getDownloadUrl());
        entity.setExtra(savePath);
        return entity;
    }
}
