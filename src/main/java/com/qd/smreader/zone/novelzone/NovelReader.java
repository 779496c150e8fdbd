/*
 * Process-wide reader state for one network book: pages its chapter list from a ChapterSource 20
 * entries per page, tracks the current chapter and page, and starts charge-info loading and
 * background next-chapter downloads. loadChapterInfo is the main path. It cancels the running
 * prefetch thread, reloads the list through prepareChapters when the page changes or a reload is
 * due, and finds the chapter flagged current. It then renumbers the page's chapters and either
 * starts a background download or loads charge info. Fields such as chapters, currentPage,
 * totalCount, url and source are shared with package code, and source must be set before any
 * reload. Static helpers open the right reader activity by file extension, find local chapter
 * files and build list URLs.
 */
package com.qd.smreader.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.common.PayUrlBuilder;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.log.LogWriter;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.lib.netreader.ChargeInfoLoader;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.payment.PaymentResultParser;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.pull.NdDataLoader;
import com.qd.smreader.zone.ResTypeParser;
import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public final class NovelReader {

    /**
     * Zero-length array used only as a monitor, guarding singleton creation and every swap of
     * prefetchThread.
     */
    private static byte[] LOCK = new byte[0];
    private static NovelReader instance = null;
    /**
     * Chapters of the page last loaded. It becomes null when a load throws.
     */
    ROBookChapter[] chapters;
    private int chapterIndex;
    /**
     * 1-based page number of chapters. It changes only when a load returns a non-null array.
     */
    int currentPage;
    int totalCount;
    String url;
    ChapterSource source;
    ChapterSource fallbackSource;
    private String nextChapterUrl;
    String siteId;
    String bookId;
    private boolean hasMore;
    private boolean isReadable;
    private String sourceTitle;
    private String pageUrl;
    /**
     * Set by markForceReload and cleared by the next loadChapterInfo, which then reloads the page
     * once.
     */
    private boolean forceReload;
    /**
     * Keys of purchased chapters, parsed lazily. Once non-null, the set is reused by later calls.
     */
    private Set<String> chapterKeys;
    /**
     * Guard that makes prepareChapters ignore a call arriving while a load is in progress.
     */
    private boolean loading;
    String bookType;
    private PrefetchThread prefetchThread;

    class PrefetchThread extends Thread {
        /**
         * Set to true when a newer loadChapterInfo call supersedes this thread; the reader drops
         * its reference at the same moment.
         */
        public boolean stopRequested = false;

        public PrefetchThread(String name) {
            super(name);
        }
    }

    /**
     * True only when the chapter is non-null and its key is in the purchased set. The first call
     * may parse that set through getChapterKeys.
     */
    static boolean isChapterPurchased(NovelReader reader, ROBookChapter chapter) {
        Set<String> set = reader.getChapterKeys();
        return chapter != null && set != null && set.contains(chapter.getChapterKey());
    }

    /**
     * Returns the existing instance without locking when there is one; otherwise it creates one
     * under LOCK, checking again there so concurrent first callers share a single object. After
     * clearInstance, the next call builds a fresh reader.
     */
    public static NovelReader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LOCK) {
            if (instance == null) {
                instance = new NovelReader();
            }
            return instance;
        }
    }

    /**
     * A parse failure is logged and leaves the field null, so the next call tries again.
     */
    final Set<String> getChapterKeys() {
        if (chapterKeys == null) {
            try {
                chapterKeys = PaymentResultParser.parseBookSet(bookId, ResTypeParser.parseResType(url), false);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return chapterKeys;
    }

    /**
     * Picks the viewer by a case-sensitive suffix. ".txt" opens TextViewerActivity, ".zip" starts
     * the intent ZipCompressFile builds for result code 0, ".gif" opens VipImage, and any other
     * path does nothing.
     */
    public static void openReader(Activity activity, String absolutePath, int chapterIndex, String siteId, String bookId, String from) {
        Bundle bundle = new Bundle();
        if (absolutePath.endsWith(".txt")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", absolutePath);
            BookNoteWriter bookNoteWriter = new BookNoteWriter();
            bookNoteWriter.open();
            Cursor cursor = bookNoteWriter.queryByPath(absolutePath);
            // The saved reading position comes from columns 2 and 3 of the first bookmark row for
            // this path. With no row, the viewer gets no location extras.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bundle.putLong("location", cursor.getLong(2));
                bundle.putInt("sectOffset", cursor.getInt(3));
            }
            if (cursor != null) {
                // The cursor and bookmark writer are closed before the activity starts, so no
                // database handle stays open behind it.
                cursor.close();
            }
            bookNoteWriter.close();
            bundle.putString("from", from);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("siteID", siteId);
            bundle.putString("bookID", bookId);
            intent.putExtra("siteFlag", 1);
            intent.putExtra("ro", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (absolutePath.endsWith(".zip")) {
            Intent intent;
            try {
                // A null intent or an IOException aborts quietly, and no activity is started.
                intent = ZipCompressFile.buildOpenIntent(activity, absolutePath, bundle);
                if (intent == null) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            activity.startActivityForResult(intent, 0);
        } else if (absolutePath.endsWith(".gif")) {
            Intent intent = new Intent(activity, VipImage.class);
            intent.putExtra("absolutePath", absolutePath);
            intent.putExtra("from", from);
            intent.putExtra("ro", true);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("siteID", siteId);
            bundle.putString("bookID", bookId);
            intent.putExtra("siteFlag", 1);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Like openReader, but it passes auto-scroll, play interval, jump page, primeval URL and
     * returnMsg, and skips the bookmark lookup. When the caller is already a TextViewerActivity,
     * the intent reloads that screen instead of stacking a new one.
     */
    public static void openReaderWithLocation(Activity activity, String absolutePath, int chapterIndex, String siteId, String bookId, String from, String primevalUrl, String returnMsg, boolean autoScrollEnabled, int autoPlayInterval, int currentPageIndex) {
        Bundle bundle = new Bundle();
        if (absolutePath.endsWith(".txt")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", absolutePath);
            bundle.putBoolean("key_auto_scroll", autoScrollEnabled);
            bundle.putInt("key_auto_playbook", autoPlayInterval);
            bundle.putString("from", from);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("siteID", siteId);
            bundle.putString("bookID", bookId);
            bundle.putString("key_primeval_url", primevalUrl);
            bundle.putInt("key_jump_state", currentPageIndex);
            intent.putExtra("siteFlag", 1);
            intent.putExtra("ro", true);
            intent.putExtra("returnMsg", returnMsg);
            intent.putExtras(bundle);
            if (activity == null || !(activity instanceof TextViewerActivity)) {
                activity.startActivity(intent);
            } else {
                ((TextViewerActivity) activity).reloadFromIntent(null, intent);
            }
        } else if (absolutePath.endsWith(".zip")) {
            Intent intent;
            try {
                intent = ZipCompressFile.buildOpenIntent(activity, absolutePath, bundle);
                if (intent == null) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            activity.startActivityForResult(intent, 0);
        } else if (absolutePath.endsWith(".gif")) {
            Intent intent = new Intent(activity, VipImage.class);
            intent.putExtra("absolutePath", absolutePath);
            intent.putExtra("from", from);
            intent.putExtra("ro", true);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("siteID", siteId);
            bundle.putString("bookID", bookId);
            bundle.putString("key_primeval_url", primevalUrl);
            intent.putExtra("siteFlag", 1);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Also sends ".NDE" files to the text viewer, and uses AppUtils.isTextViewer to choose reload
     * versus start. The last two parameters come in the opposite order to openReaderWithLocation.
     */
    public static void openReaderWithState(Activity activity, String absolutePath, int chapterIndex, String siteId, String bookId, String from, String primevalUrl, boolean autoScrollEnabled, int currentPageIndex, int autoPlayInterval) {
        Intent intent;
        Bundle bundle = new Bundle();
        if (absolutePath.endsWith(".txt") || absolutePath.endsWith(".NDE")) {
            intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", absolutePath);
            bundle.putBoolean("key_auto_scroll", autoScrollEnabled);
            bundle.putInt("key_auto_playbook", autoPlayInterval);
            bundle.putInt("key_jump_state", currentPageIndex);
            bundle.putString("from", from);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("siteID", siteId);
            bundle.putString("bookID", bookId);
            bundle.putString("key_primeval_url", primevalUrl);
            intent.putExtra("siteFlag", 1);
            intent.putExtra("ro", true);
            intent.putExtras(bundle);
            if (AppUtils.isTextViewer(activity)) {
                ((TextViewerActivity) activity).reloadFromIntent(null, intent);
            } else {
                activity.startActivity(intent);
            }
        } else if (absolutePath.endsWith(".zip")) {
            try {
                intent = ZipCompressFile.buildOpenIntent(activity, absolutePath, bundle);
                if (intent == null) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            activity.startActivityForResult(intent, 0);
        } else if (absolutePath.endsWith(".gif")) {
            intent = new Intent(activity, VipImage.class);
            intent.putExtra("absolutePath", absolutePath);
            intent.putExtra("from", from);
            intent.putExtra("ro", true);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("siteID", siteId);
            bundle.putString("bookID", bookId);
            bundle.putString("key_primeval_url", primevalUrl);
            intent.putExtra("siteFlag", 1);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Loads one list page into chapters and copies the source's metadata. For an empty url or
     * bookType "11", the URL is rebuilt on every call. Otherwise the stored url is reused, and
     * pi/ps are added only when absent, so a URL that already has pi keeps its old page. Example:
     * page 3 on a URL with no paging adds pi=3, ps=20 and show=binary.
     */
    private void prepareChapters(int page) {
        if (!loading) {
            loading = true;
            if (TextUtils.isEmpty(url) || "11".equals(bookType)) {
                url = PayUrlBuilder.buildVipListUrl(bookId, siteId, bookType, page);
            }
            StringBuffer buffer = new StringBuffer(url);
            if (buffer.indexOf("&pi=") < 0 && buffer.indexOf("?pi=") < 0) {
                UrlUtils.appendParamValues(buffer, "pi", new String[]{String.valueOf(page)});
            }
            if (buffer.indexOf("&ps=") < 0 && buffer.indexOf("?ps=") < 0) {
                UrlUtils.appendParamValues(buffer, "ps", new String[]{"20"});
            }
            UrlUtils.appendParamValues(buffer, "show", new String[]{"binary"});
            try {
                chapters = source.loadChapters(buffer.toString(), bookId, siteId);
            } catch (Exception e) {
                Logger.error(e);
                chapters = null;
            }
            // totalCount, hasMore, isReadable, title and pageUrl are still copied from the source
            // after a failed load, so they reflect whatever the source last holds.
            if (chapters != null) {
                currentPage = page;
            }
            totalCount = source.getTotalCount();
            hasMore = source.hasMore();
            isReadable = source.isReadable();
            sourceTitle = source.getTitle();
            pageUrl = source.getPageUrl();
            loading = false;
        }
    }

    /**
     * Synchronized on the reader, so only one caller at a time changes the chapter state. Returns
     * null unless autoPurchase is set and the target offset lies inside the loaded page.
     */
    public final synchronized NovelChargeInfo loadChapterInfo(Activity activity, int chapterIndex, boolean autoPurchase, boolean isPrefetch, boolean isBackground, boolean isAutoList, boolean paySwitch) {
        NovelChargeInfo novelChargeInfo = null;
        synchronized (LOCK) {
            // The running prefetch is flagged to stop before any state changes, so a download for
            // an old position is not left owning prefetchThread.
            if (prefetchThread != null) {
                prefetchThread.stopRequested = true;
                prefetchThread = null;
            }
        }
        this.chapterIndex = chapterIndex;
        // Page is 1-based and offset is 0-based within a 20-chapter page. Example: chapterIndex 45
        // gives page 3, offset 5.
        int i2 = (chapterIndex / 20) + 1;
        int i3 = chapterIndex % 20;
        int i;
        // The reload flag i is 1 when forceReload is set, or when totalCount is known and the
        // index is past the total, chapters is null, or the offset lies beyond the loaded array.
        // While totalCount is 0, only forceReload can set it.
        if (totalCount != 0 && (this.chapterIndex >= totalCount || chapters == null || this.chapterIndex % 20 > chapters.length - 1) || forceReload) {
            forceReload = false;
            i = 1;
        } else {
            i = 0;
        }
        if (i2 != currentPage || i != 0) {
            // When the target is past the known total on another page, currentPage is reloaded
            // first to refresh totalCount. If the target is still out of range, nextChapterUrl is
            // cleared and null is returned.
            if (i2 != currentPage && totalCount != 0 && chapterIndex >= totalCount) {
                prepareChapters(currentPage);
                if (totalCount != 0 && chapterIndex >= totalCount) {
                    nextChapterUrl = null;
                    return novelChargeInfo;
                }
            }
            prepareChapters(i2);
        }
        LogWriter.recordMessage("chapterIndex=" + chapterIndex);
        LogWriter.recordMessage("currentRead=" + i3);
        boolean z = false;
        int i4 = chapterIndex;
        if (chapters != null) {
            LogWriter.recordMessage("RObc.length=" + chapters.length);
            // The first chapter flagged current overrides the request. Index, page, offset and the
            // base number i4 then come from its array position i5, and z records that it was
            // found.
            for (int i5 = 0; i5 <= chapters.length - 1; i5++) {
                if (chapters[i5].isCurrent()) {
                    if (chapterIndex > 0 && i == 0) {
                        prepareChapters(i5);
                    }
                    i2 = (i5 / 20) + 1;
                    i3 = i5 % 20;
                    this.chapterIndex = i5;
                    currentPage = chapters[i5].getPageIndex();
                    i4 = i5;
                    z = true;
                    break;
                }
            }
        }
        if (!autoPurchase) {
            if (chapters != null) {
                ChargeInfoLoader chargeInfoLoader;
                // Renumbers the page around the offset: the chapter at i3 gets i4 and the others
                // shift by their distance. Example: i4=45, i3=5 gives element 0 the number 40 and
                // element 7 the number 47.
                for (int i6 = 0; i6 <= chapters.length - 1; i6++) {
                    chapters[i6].setBookId(bookId);
                    chapters[i6].setSiteId(siteId);
                    chapters[i6].setPageIndex(i2);
                    if (i6 <= i3) {
                        chapters[i6].setChapterIndex(i4 - (i3 - i6));
                    } else {
                        chapters[i6].setChapterIndex((i6 - i3) + i4);
                    }
                }
                // Without autoPurchase, no charge info is loaded and null is returned. A
                // background download starts only for auto-list or pay-switch callers, from
                // chapterIndex when isBackground is set, otherwise from chapterIndex - 1.
                if (i3 < chapters.length) {
                    chargeInfoLoader = new ChargeInfoLoader(activity, ResTypeParser.parseResType(url));
                    if (isAutoList || paySwitch) {
                        startBackgroundDownload(chargeInfoLoader, isPrefetch, isBackground ? this.chapterIndex : this.chapterIndex - 1);
                    }
                }
            }
        } else if (chapters != null) {
            for (int i6 = 0; i6 <= chapters.length - 1; i6++) {
                chapters[i6].setBookId(bookId);
                chapters[i6].setSiteId(siteId);
                chapters[i6].setPageIndex(i2);
                if (i6 <= i3) {
                    chapters[i6].setChapterIndex(i4 - (i3 - i6));
                } else {
                    chapters[i6].setChapterIndex((i6 - i3) + i4);
                }
            }
            // Offset past the loaded page: nothing can be charged, so nextChapterUrl is cleared
            // and the result stays null.
            if (i3 > chapters.length - 1) {
                nextChapterUrl = null;
            } else {
                ChargeInfoLoader chargeInfoLoader2 = new ChargeInfoLoader(activity, ResTypeParser.parseResType(url));
                novelChargeInfo = chargeInfoLoader2.loadChargeInfo(source, chapters, i4, isPrefetch, true);
                novelChargeInfo.setChargeable(paySwitch);
                // Only status 6 from an auto-list or pay-switch caller keeps the pay info as
                // nextChapterUrl and starts a background download from the current index. Every
                // other case clears nextChapterUrl.
                if (novelChargeInfo.getStatus() != 6 || (!isAutoList && !paySwitch)) {
                    nextChapterUrl = null;
                } else {
                    nextChapterUrl = novelChargeInfo.getPayInfo();
                    startBackgroundDownload(chargeInfoLoader2, isPrefetch, this.chapterIndex);
                }
                // A chapter the list itself flagged as current is marked paid on the returned
                // info.
                if (z) {
                    novelChargeInfo.markPaid();
                }
                // Status 8 sends a client error report with the chapter title, chapter key, result
                // code and exception text.
                if (novelChargeInfo.getStatus() == 8) {
                    NdDataLoader.reportClientError(bookId, siteId, novelChargeInfo.getChapter().getDisplayTitle(), novelChargeInfo.getChapter().getChapterKey(), AppUtils.getAppContext().getString(R.string.download_fail) + "\n 详细信息：\n url:" + novelChargeInfo.getBookId() + " | errorCode:" + novelChargeInfo.getResultCode() + " | exception:" + novelChargeInfo.getException(), "1", "0");
                }
            }
        }
        return novelChargeInfo;
    }

    /**
     * Creates and starts the new prefetch thread under LOCK, the same monitor loadChapterInfo uses
     * to stop the previous one.
     */
    private void startBackgroundDownload(ChargeInfoLoader chargeInfoLoader, boolean z, int i) {
        synchronized (LOCK) {
            prefetchThread = new NextChapterDownloadThread(this, "downloadNextChapterInBackgound", i, chargeInfoLoader, z);
            prefetchThread.start();
        }
    }

    public final ROBookChapter[] getChapters() {
        return chapters;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    public final boolean isReadable() {
        return isReadable;
    }

    public final String getPageUrl() {
        return pageUrl;
    }

    public static synchronized String getChapterFilePath(ROBookChapter chapter) {
        return ChapterFileManager.getInstance().getChapterPath(chapter);
    }

    /**
     * For a ".zip" key, an existing ".txt" sibling wins, then a ".gif" sibling; the zip itself is
     * never returned. Other keys come back unchanged if their file exists. Null means nothing is
     * on disk. Example: "a/b.zip" returns "a/b.txt" when that file exists.
     */
    public static synchronized String resolveLocalFile(String chapterKey) {
        String localKey = null;
        if (chapterKey.endsWith(".zip")) {
            String txtKey = chapterKey.replace(".zip", ".txt");
            if (new File(com.qd.smreaderlib.util.b.StoragePaths.resolvePath(txtKey)).exists()) {
                localKey = txtKey;
            } else {
                chapterKey = chapterKey.replace(".zip", ".gif");
                if (new File(com.qd.smreaderlib.util.b.StoragePaths.resolvePath(chapterKey)).exists()) {
                    localKey = chapterKey;
                }
            }
        } else if (new File(com.qd.smreaderlib.util.b.StoragePaths.resolvePath(chapterKey)).exists()) {
            localKey = chapterKey;
        }
        return localKey;
    }

    /**
     * Returns the key only for a ".zip" key whose file exists, otherwise null.
     */
    private static synchronized String hasZipEntry(String chapterKey) {
        if (chapterKey.endsWith(".zip") && new File(com.qd.smreaderlib.util.b.StoragePaths.resolvePath(chapterKey)).exists()) {
            return chapterKey;
        }
        return null;
    }

    /**
     * Static counterpart of the URL step in prepareChapters: same pi/ps/show rules plus isread=1,
     * and it reads or changes no instance state.
     */
    public static String buildChapterUrl(String url, String bookId, String siteId, String bookType, int page) {
        if (!TextUtils.isEmpty(url) && !"11".equals(bookType)) {
            StringBuffer buf = new StringBuffer(url);
            if (buf.indexOf("&pi=") < 0 && buf.indexOf("?pi=") < 0) {
                UrlUtils.appendParamValues(buf, "pi", new String[]{String.valueOf(page)});
            }
            if (buf.indexOf("&ps=") < 0 && buf.indexOf("?ps=") < 0) {
                UrlUtils.appendParamValues(buf, "ps", new String[]{"20"});
            }
            UrlUtils.appendParamValues(buf, "show", new String[]{"binary"});
            UrlUtils.appendParamValues(buf, "isread", new String[]{"1"});
            return buf.toString();
        }
        return PayUrlBuilder.buildVipListUrl(bookId, siteId, bookType, page);
    }

    /**
     * Removes at most the first matching parameter, editing the given buffer in place and
     * returning that same object.
     */
    private static StringBuffer removeQueryParam(StringBuffer url, String paramName) {
        String param = "&" + paramName + "=";
        String paramAlt = "?" + paramName + "=";
        if (url.indexOf(param) > 0 || url.indexOf(paramAlt) > 0) {
            int index = url.indexOf(param);
            if (index < 0) {
                index = url.indexOf(paramAlt);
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
     * Strips pi and ps, then appends the fixed pi value 2, pe=pageEnd, rf=refPage and show=binary.
     */
    public static String buildPageUrl(String url, int pageEnd, int refPage) {
        StringBuffer buffer = new StringBuffer(url);
        buffer = removeQueryParam(buffer, "pi");
        StringBuffer trimmed = removeQueryParam(buffer, "ps");
        UrlUtils.appendParamValues(trimmed, "pi", new String[]{"2"});
        UrlUtils.appendParamValues(trimmed, "pe", new String[]{String.valueOf(pageEnd)});
        UrlUtils.appendParamValues(trimmed, "rf", new String[]{String.valueOf(refPage)});
        UrlUtils.appendParamValues(trimmed, "show", new String[]{"binary"});
        return trimmed.toString();
    }

    /**
     * Returns null when the path is not an existing zip, and "" when the entry list fails.
     * Otherwise it returns whatever extractFirstTo gives. The target is the zip's directory plus
     * parentPath plus the first image entry's suffix from its first dot.
     */
    public static String extractChapterFile(String chapterPath, String parentPath) {
        if (!chapterPath.endsWith(".zip") || hasZipEntry(chapterPath) == null) {
            return null;
        }
        String path;
        com.qd.smreaderlib.util.b.StorageInfo si = com.qd.smreaderlib.util.b.StoragePaths.findFile(AppUtils.urlDecodeCustom(chapterPath), 0L);
        String zipfilePath = si.primaryExists ? si.primaryPath : si.fallbackPath;
        ZipCompressFile zipfile = new ZipCompressFile(zipfilePath);
        try {
            String name = zipfile.getImageEntries().get(0);
            // Example: zip "/d/c.zip", parentPath "p", entry "img.gif" gives "/d/p.gif". Because
            // that name ends in ".gif", the next step extracts to "/d/c.gif" instead.
            path = zipfilePath.substring(0, zipfilePath.lastIndexOf("/")) + "/" + (parentPath + name.substring(name.indexOf(".")));
        } catch (Exception e) {
            Logger.error("deCompressZip error @@@@@@@@@");
            zipfile.close();
            return "";
        }
        try {
            return zipfile.extractFirstTo(path.endsWith(".gif") ? zipfilePath.replace(".zip", ".gif") : path, true);
        } finally {
            zipfile.close();
        }
    }

    /**
     * Null until a source has been assigned.
     */
    public final ActivityInfoModel getActivityInfo() {
        if (source != null) {
            return source.getActivityInfo();
        }
        return null;
    }

    public final ChapterSource getSource() {
        return source;
    }

    /**
     * Makes the next loadChapterInfo reload the list even when the page number is unchanged.
     */
    public final void markForceReload() {
        forceReload = true;
    }
}
