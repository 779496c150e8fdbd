/*
 * Holds the chapter catalog and the book being read, loads catalog pages from a local cache or the
 * server, and decides how far ahead chapters may be fetched given paid chapters and the book's
 * auto-buy flag. loadCatalog builds a paged catalog URL and hands it to ChapterListOnSubscribe,
 * which fills the shared catalog field from CatalogCache or a download, calls syncCatalog to fetch
 * and merge the rest, and slices the page with getChapterPage. The catalog and currentBook fields
 * are unguarded state written by those subscribers, by ChapterCatalogOnSubscribe, and by
 * setCollectedBook and reset. The auto-buy and download flags live on currentBook and are
 * persisted through CacheManager.
 */
package com.qd.smreader.newreader.model.manager;

import android.text.TextUtils;

import com.qd.http.okhttp.OkHttpHelper;
import com.qd.smreader.base.util.EventTracker;
import com.qd.smreader.base.util.UrlBuilder;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.util.ListUtils;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.ChapterReadLimiter;
import com.qd.smreader.zone.novelzone.CatalogCache;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;
import com.qd.smreaderlib.util.CommonUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoBuyManager {
    /**
     * Created on first getInstance call and kept for the process.
     */
    private static AutoBuyManager instance;

    /**
     * Package-visible so the subscribers in this package can replace it; starts as an empty
     * catalog and is replaced by reset, or by setCollectedBook when the book changes.
     */
    ROChapterCatalog catalog;
    /**
     * Null means isAutoBuy and isAllowDownload report false and their setters do nothing.
     */
    CollectedBookBean currentBook;
    /**
     * One config object, returned by both getConfig and getSaleConfig.
     */
    private final ReadConfig config = new ReadConfig();

    private AutoBuyManager() {
        catalog = new ROChapterCatalog();
    }

    public static AutoBuyManager getInstance() {
        if (instance == null) {
            synchronized (AutoBuyManager.class) {
                if (instance == null) {
                    instance = new AutoBuyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the first "&param=..." (or the "?param=..." form when there is no "&" form) up to
     * the next "&" or the end. Example: "u?a=1&pi=3&ps=20" with "pi" gives "u?a=1&ps=20". A match
     * at index 0 is ignored.
     */
    private static StringBuffer removeQueryParam(StringBuffer url, String param) {
        String ampParam = "&" + param + "=";
        param = "?" + param + "=";
        if (url != null && (url.indexOf(ampParam) > 0 || url.indexOf(param) > 0)) {
            int index = url.indexOf(ampParam);
            if (index < 0) {
                index = url.indexOf(param);
            }
            if (index >= 0) {
                int nextAmp = url.indexOf("&", index);
                if (nextAmp > index) {
                    url.delete(index, nextAmp);
                } else {
                    url.delete(index, url.length());
                }
            }
        }
        return url;
    }

    /**
     * Returns page pi (1-based) of size ps as a subList view of catalog.chapters, or an empty list
     * when the catalog or its chapters are null or the page would start at or past the end.
     * Example: 45 chapters, pi=3, ps=20 gives start 40, min(20, 45-40)=5, so chapters 40 to 44 are
     * returned.
     */
    static List getChapterPage(AutoBuyManager manager, ROChapterCatalog catalog, int pi, int ps) {
        List<ROBookChapter> chapterPage = new ArrayList();

        if (!(catalog == null || catalog.chapters == null || catalog.chapters.size() <= (pi - 1) * ps)) {
            EventTracker.track("getROBookChapters", "enter if");
            // Clamps the last, partial page so the subList end stays within the list.
            int min = Math.min(ps, catalog.chapters.size() - ((pi - 1) * ps));
            EventTracker.track("getROBookChapters", catalog.chapters.size() + "  ,pi=" + pi + " , ps=" + ps);
            chapterPage = catalog.chapters.subList((pi - 1) * ps, (pi - 1) * ps + min);
        }

        return chapterPage;
    }

    /**
     * Adds pi=1 and ps=20 only when the URL lacks them in both the "&" and "?" forms, so an
     * explicit page survives; show=binary and isread=1 are always appended. These defaults match
     * the fallbacks ChapterListOnSubscribe uses when it parses pi and ps back out.
     */
    static String buildCatalogUrl(String url) {
        StringBuffer sb = new StringBuffer(url);
        if (sb.indexOf("&pi=") < 0 && sb.indexOf("?pi=") < 0) {
            UrlUtils.appendParamValues(sb, "pi", new String[]{"1"});
        }
        if (sb.indexOf("&ps=") < 0 && sb.indexOf("?ps=") < 0) {
            UrlUtils.appendParamValues(sb, "ps", new String[]{"20"});
        }
        UrlUtils.appendParamValues(sb, "show", new String[]{"binary"});
        UrlUtils.appendParamValues(sb, "isread", new String[]{"1"});
        return sb.toString();
    }

    /**
     * Returns true when the in-memory catalog already belongs to bookId; otherwise tries
     * CatalogCache and replaces the field only on a hit. False means neither held the book, and
     * the field is left as it was.
     */
    public final boolean loadCatalogCache(String bookId, String catalogName) {
        if (!isCatalogCached(bookId)) {
            ROChapterCatalog catalog = CatalogCache.getInstance().getCatalog(bookId, catalogName);
            if (catalog != null) {
                this.catalog = catalog;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets currentBook before loading so isAutoBuy and the download flag refer to this book. With
     * syncOnly true the Single emits the whole chapter list instead of the requested page.
     */
    public final Single<List<ROBookChapter>> loadCatalog(CollectedBookBean collectedBook, boolean syncOnly) {
        currentBook = collectedBook;
        String catalogUrl = buildCatalogUrl(collectedBook.getReadUrlOrAlt());
        String bookId = collectedBook.getBookId();
        String bookName = collectedBook.getBookName();
        return loadCatalogObservable(catalogUrl, bookId, bookName, syncOnly);
    }

    final Single<List<ROBookChapter>> loadCatalogObservable(String url, String bookId, String catalogName, boolean syncOnly) {
        // Nothing runs until subscription, and then the whole load, including network I/O, runs on
        // the subscribing thread.
        return Single.create(new ChapterListOnSubscribe(this, url, catalogName, bookId, syncOnly));
    }

    /**
     * Walks the tree depth first and deletes every file not spared; a spared entry is skipped
     * together with everything under it. Directories themselves are left in place, because delete
     * is only called on non-directories. Exceptions are caught and printed, so a failure ends the
     * deletion part way without notice. An empty or null path does nothing.
     */
    private void deleteRecursively(String filePath, String[] sparedPaths) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (int i = 0; i < listFiles.length; i++) {
                            boolean toDel = true;
                            if (sparedPaths != null && sparedPaths.length > 0) {
                                String[] sparedPathsItemToCompare = sparedPaths;
                                int length = sparedPaths.length;
                                for (int j = 0; j < length; j++) {
                                    if (listFiles[i].getAbsolutePath().equals(sparedPathsItemToCompare[j])) {
                                        toDel = false;
                                        break;
                                    }
                                }
                            }
                            if (toDel) {
                                deleteRecursively(listFiles[i].getAbsolutePath(), sparedPaths);
                            }
                        }
                    }
                }
                if (!file.isDirectory()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final ReadConfig getConfig() {
        return config;
    }

    /**
     * Returns the same object as getConfig.
     */
    public final ReadConfig getSaleConfig() {
        return config;
    }

    public final ROChapterCatalog getCatalog() {
        return catalog;
    }

    public final Single<ROChapterCatalog> loadCatalogFromUrl(String url) {
        return Single.create(new ChapterCatalogOnSubscribe(this, url));
    }

    /**
     * The free type of the book at that address, as its catalog's address from the server names
     * it ("freetype"), else as the book's address does.
     */
    public final Observable<String> fetchFreeType(final String bookUrl) {
        // loadCatalogFromUrl runs ChapterCatalogOnSubscribe, which replaces currentBook and may
        // replace the catalog before this mapping runs.
        return loadCatalogFromUrl(bookUrl).map(catalog -> {
            String freeType = UrlBuilder.getParameter(catalog.getCatalogUrl(), "freetype");
            if (TextUtils.isEmpty(freeType)) {
                freeType = UrlBuilder.getParameter(bookUrl, "freetype");
            }
            // Mapping to an empty string keeps the stream from ever carrying null, which RxJava 2
            // rejects.
            return freeType == null ? "" : freeType;
        }).toObservable();
    }

    /**
     * Every assignment to catalog in these files stores a non-null catalog, so no null check is
     * made here or in the accessors below.
     */
    public final String getCatalogId() {
        return catalog.getCatalogId();
    }

    public final boolean isCatalogEnd() {
        return catalog.isEnd();
    }

    /**
     * True only while the catalog is loaded and neither failed nor at its end.
     */
    public final boolean hasCatalogData() {
        return catalog != null && !catalog.isFailed() && !catalog.isEnd() && catalog.isLoaded();
    }

    /**
     * Reports 0 for both a null and an empty chapter list.
     */
    public final int getChapterCount() {
        return ListUtils.isEmpty(catalog.chapters) ? 0 : catalog.chapters.size();
    }

    /**
     * Returns null instead of throwing for a missing list or an index outside 0 to size-1.
     */
    public final ROBookChapter getChapter(int index) {
        if (catalog.chapters == null || catalog.chapters.size() <= index || index < 0) {
            return null;
        }
        return (ROBookChapter) catalog.chapters.get(index);
    }

    /**
     * Returns the chapters from start up to, but excluding, the first unpurchased paid chapter
     * after charged_chapter_index, bounded by end (exclusive) and the list size. Example: 100
     * chapters, start 0, end 50, charged_chapter_index 10: the bound becomes 50 and the scan
     * starts at 11; if chapter 14 is the first paid, non-free, unpurchased one, the result is
     * chapters 0 to 13. If that chapter is 11 and auto-buy is on, it is included and the result is
     * 0 to 11. Returns null for an empty catalog or when start is not below the computed end.
     */
    public final List<ROBookChapter> getChapterRange(int start, int end, int charged_chapter_index) {
        if (start > end) {
            new Throwable("start cannot be greater than end");
        }

        List<ROBookChapter> chapterRange;
        if (getChapterCount() == 0) {
            chapterRange = null;
        } else {
            int count = catalog.chapters.size();
            if (count == 1) {
                // A single-chapter catalog is returned whole, whatever start and end are.
                chapterRange = catalog.chapters;
            } else {
                if (start >= count) {
                    new Throwable("chapter start index is invalidate");
                }

                if (end < 0) {
                    new Throwable("chapter end index is invalidate");
                }

                // 比较区间和列表的关系
                if (start < 0) {
                    // A negative start is clamped to the first chapter.
                    start = 0;
                }
                if (end < count) {
                    // From here on count is the exclusive upper bound of the range.
                    count = end;
                }

                // 从下一章起向后查找第一个未购买的收费章节，作为区间的终点
                int charged_chapter_last_index = charged_chapter_index + 1;
                if (count > charged_chapter_last_index) {
                    while (charged_chapter_last_index < count) {
                        ROBookChapter chapter = catalog.chapters.get(charged_chapter_last_index);
                        // Chapters not marked paid, or marked free, never stop the scan.
                        if (!chapter.isPaid() || chapter.isFree()) {
                            charged_chapter_last_index++;
                            continue;
                        }
                        // Chapters already bought, as PurchaseManager records them, do not stop
                        // the scan either.
                        if (PurchaseManager.getInstance().isChapterPurchased(chapter)) {
                            charged_chapter_last_index++;
                            continue;
                        }
                        // Only the chapter directly after charged_chapter_index can be let in
                        // under auto-buy; the loop still stops right after it.
                        if (charged_chapter_index + 1 == charged_chapter_last_index && isAutoBuy()) {
                            charged_chapter_last_index++;
                        }
                        break;
                    }
                } else {
                    // With nothing after charged_chapter_index inside the bound, the range runs to
                    // the bound.
                    charged_chapter_last_index = count;
                }

                // The result is a subList view backed by catalog.chapters, not a copy.
                chapterRange = start < charged_chapter_last_index && catalog.chapters != null
                        ? catalog.chapters.subList(start, charged_chapter_last_index) : null;
            }
        }

        return chapterRange;
    }

    /**
     * True only when a catalog is held and belongsToBook accepts bookId.
     */
    final boolean isCatalogCached(String bookId) {
        return catalog != null && catalog.belongsToBook(bookId);
    }

    /**
     * Afterwards isAutoBuy and isAllowDownload report false until a book is set again.
     */
    public final void reset() {
        catalog = new ROChapterCatalog();
        currentBook = null;
    }

    public final boolean isAutoBuy() {
        return currentBook != null ? currentBook.isChapterAutoBuy() : false;
    }

    /**
     * Updates the flag on the current book and persists it under the book id; without a current
     * book nothing is saved.
     */
    public final void setAutoBuy(boolean isAutoBuy) {
        if (currentBook != null) {
            currentBook.setChapterAutoBuy(isAutoBuy);
            CacheManager.getInstance().saveAutoBuy(currentBook.getBookId(), isAutoBuy);
        }
    }

    public final boolean isAllowDownload() {
        return currentBook != null ? currentBook.isBatchAutoBuy() : false;
    }

    /**
     * Same pattern as setAutoBuy, for the book's batch auto-buy flag.
     */
    public final void setAllowDownload(boolean isAllowDownload) {
        if (currentBook != null) {
            currentBook.setBatchAutoBuy(isAllowDownload);
            CacheManager.getInstance().saveAllowDownload(currentBook.getBookId(), isAllowDownload);
        }
    }

    public final CollectedBookBean getCollectedBook() {
        return currentBook;
    }

    /**
     * Replaces book and catalog when either book is null or the ids differ. Passing a book with
     * the same id keeps the existing object and catalog, so flags on the passed object are not
     * adopted.
     */
    public final void setCollectedBook(CollectedBookBean collectedBook) {
        if (currentBook == null || collectedBook == null || !currentBook.getBookId().equals(collectedBook.getBookId())) {
            currentBook = collectedBook;
            catalog = new ROChapterCatalog();
        }
    }

    /**
     * Downloads a catalog update to localCachePath plus ".up", parses it into a new catalog and
     * folds that into manager.catalog, then saves the result to CatalogCache and deletes the
     * temporary file. The request carries pi=2 and ps=10000, plus the local chapter count and
     * revision, both 0 when nothing is cached for this book. A parsed catalog without an id leaves
     * the held catalog untouched, but the file is still deleted. All of this, including the
     * download, blocks the calling thread.
     */
    static void syncCatalog(AutoBuyManager manager, String bookId, String bookName, String url, String localCachePath) {
        AutoBuyManager autoBuyManager = manager;
        // Refreshes the held catalog from CatalogCache first, so the count and revision sent below
        // describe what is stored for this book.
        autoBuyManager.loadCatalogCache(bookId, bookName);
        int i = 0;
        int rev = 0;
        if (autoBuyManager.isCatalogCached(bookId)) {
            rev = autoBuyManager.catalog.getRevision();
            if (autoBuyManager.catalog.chapters != null) {
                i = autoBuyManager.catalog.chapters.size();
            }
        }

        int localCachePagesCount = i;
        StringBuffer downloadingLink = new StringBuffer(url);
        // The page request's pi and ps are removed so that the sync's own page values appended
        // next are the ones sent.
        downloadingLink = removeQueryParam(downloadingLink, "pi");
        downloadingLink = removeQueryParam(downloadingLink, "ps");
        UrlUtils.appendParamValues(downloadingLink, "pi", new String[]{"2"});
        UrlUtils.appendParamValues(downloadingLink, "ps", new String[]{"10000"});
        UrlUtils.appendParamValues(downloadingLink, "pe", new String[]{String.valueOf(localCachePagesCount)});
        UrlUtils.appendParamValues(downloadingLink, "rf", new String[]{String.valueOf(rev)});
        UrlUtils.appendParamValues(downloadingLink, "show", new String[]{"binary"});
        String downloadingUrl = UrlUtils.appendDefaultParams(downloadingLink.toString());
        String downloadingPath = localCachePath + ".up";
        com.qd.http.okhttp.OkHttpHelper.init();
        File file = OkHttpHelper.downloadFile(UrlUtils.appendDefaultParams(downloadingUrl), downloadingPath);
        if (file.exists()) {
            ROChapterCatalog newCatalog = new ROChapterCatalog();
            newCatalog.setBookId(bookId);
            newCatalog.setBookName(bookName);
            newCatalog.parse(FileUtil.readBytes(file));
            if (newCatalog.getCatalogId() != null) {
                // A changed revision means the stored chapters are out of date: the catalog is
                // replaced or fully merged, and the book's VIP chapter directory from
                // ChapterFileManager is cleared with nothing spared.
                if (newCatalog.getRevision() != rev) {
                    if (!autoBuyManager.isCatalogCached(bookId)) {
                        autoBuyManager.catalog = newCatalog;
                    } else {
                        autoBuyManager.catalog.merge(newCatalog);
                    }
                    manager.deleteRecursively(ChapterFileManager.getInstance().getChapterDir
                            (bookName, bookId, true), null);
                } else if (!autoBuyManager.isCatalogCached(bookId)) {
                    autoBuyManager.catalog = newCatalog;
                } else {
                    // With the same revision, only the chapters beyond the local count are merged
                    // in.
                    autoBuyManager.catalog.merge(newCatalog, localCachePagesCount);
                }

                // ChapterListOnSubscribe checks ChapterReadLimiter.canRead before trusting the
                // cache, so its counts restart after each applied sync.
                ChapterReadLimiter.resetCounts();
                CatalogCache.getInstance().saveCatalog(autoBuyManager.catalog);
            }

            file.delete();
        }
    }

    /**
     * The file name is the MD5 of the URL with volatile parameters stripped and "&ver=28"
     * appended, followed by the book name and ".xml", placed in the temp CatalogCache1 directory
     * and sanitized. The same URL and book name always map to the same file. Changing the appended
     * suffix changes every name, so files written under the old names are no longer found.
     */
    static String getCatalogCachePath(String url, String bookName) {
        StringBuffer buffer = new StringBuffer(UrlUtils.stripVolatileParams(url));
        buffer.append("&ver=28");
        StringBuffer sb = new StringBuffer(StoragePaths
                .resolveFilePath("/temp/CatalogCache1/", 20971520L));
        sb.append(CommonUtils.md5(buffer.toString()));
        sb.append(bookName);
        sb.append(".xml");
        return CommonUtils.sanitizeFileName(sb.toString());
    }
}
