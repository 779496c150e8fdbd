/*
 * Preloads up to five chapters of a book in the background as an RxJava source. It stores a fresh
 * ChapterSource on the owning preloader and loads the chapter-list page that holds startIndex. For
 * each free chapter from that offset, it downloads the text to its chapter cache path and saves
 * the title. It emits nothing, and any exception is logged instead of being passed to the emitter.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.bookread.book.Book;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.newreader.model.cache.ChapterCache;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.net.URLEncoder;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class ChapterDownloadTask implements ObservableOnSubscribe<Void> {
    final ChapterPreloader owner;
    final Book book;
    final int startIndex;

    ChapterDownloadTask(ChapterPreloader owner, Book book, int startIndex) {
        this.owner = owner;
        this.book = book;
        this.startIndex = startIndex;
    }

    @Override
    public void subscribe(ObservableEmitter<Void> emitter) {
        try {
            owner.chapterSource = new ChapterSource();
            String bookId = book.getId();
            String bookName = book.getBookName();
            String siteId = book.getSiteId();
            String url = book.getAbsolutePath();
            Book bookCopy = new Book();
            bookCopy.setId(bookId);
            bookCopy.setBookName(bookName);
            bookCopy.setSiteId(siteId);
            bookCopy.setAbsolutePath(url);
            bookCopy.resetLastReadChapterIndex();

            int ps = 20;//每页章节列表数
            // Page numbers start at 1: with 20 chapters per page, startIndex 45 gives page 45 / 20
            // + 1 = 3.
            int pageIndex = startIndex / ps + 1;
            StringBuffer sbUrl = new StringBuffer(url);
            // pi and ps are appended only when the URL does not already carry them, so paging
            // already in the URL is kept; show and isread are always appended.
            if (sbUrl.indexOf("&pi=") < 0 && sbUrl.indexOf("?pi=") < 0) {
                UrlUtils.appendParamValues(sbUrl, "pi", new String[]{String.valueOf(pageIndex)});
            }
            if (sbUrl.indexOf("&ps=") < 0 && sbUrl.indexOf("?ps=") < 0) {
                UrlUtils.appendParamValues(sbUrl, "ps", new String[]{String.valueOf(ps)});
            }

            UrlUtils.appendParamValues(sbUrl, "show", new String[]{"binary"});
            UrlUtils.appendParamValues(sbUrl, "isread", new String[]{"0"});

            url = sbUrl.toString();
            ROBookChapter[] chapters = owner.chapterSource.loadChapters(url, bookId, bookName);

            // Position of startIndex inside the loaded page; for example, 45 % 20 = 5.
            int startOffset = startIndex % ps;

            for (int i = 0; i < 5; i++) {//预载5章
                int index = startOffset + i;
                // The preload stops at the end of the page and does not reach into the next one:
                // offset 18 preloads only indexes 18 and 19.
                if (index > ps - 1) {//防止越界
                    return;
                }

                if (chapters != null && chapters.length > index) {
                    ROBookChapter chapter = chapters[index];

                    ChapterCache cache = ChapterCache.getInstance();
                    String path = cache.getCachePath(chapter);

                    // Paid chapters are skipped and never downloaded here.
                    if (!chapter.isPaid()) {
                        String content = ChapterCache.getInstance().getChapterText(path);
                        // Cached text for any chapter ends the whole preload, not just this
                        // chapter.
                        if (!TextUtils.isEmpty(content)) {
                            return;
                        }
                        String chapterName = URLEncoder.encode(chapter.getChapterName());
                        // URLEncoder turns spaces into '+', which is replaced with %20 so the name
                        // can be appended to the base URL as a path part.
                        chapterName = chapterName.replace("+", "%20");

                        String chapterUrl = owner.chapterSource.getBaseUrl() + chapterName;
                        ResultMessage result =
                                DownloadManager.create(DownloadFactory.HttpType.get).
                                        downloadFile(chapterUrl, StoragePaths.resolveFilePath(path, 20971520L));
                        // A null result or a nonzero code moves on to the next chapter without
                        // saving a title.
                        if (result == null || result.getCode() != 0) {
                            continue;
                        }

                        ChapterCache.getInstance().save(path, chapter.getDisplayTitle());
                    }
                }
            }
        } catch (Exception e) {
            // Every error, including a failed list load, is only logged; the emitter is never
            // completed or given the error.
            Logger.debug(e);
        }
    }
}
