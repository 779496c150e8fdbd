package com.qd.smreader.newreader.model.sale.download;

import com.qd.smreader.zone.novelzone.ROBookChapter;

/**
 * A screen that hears of chapters bought and downloaded while it shows.
 */
public interface ChapterDownloadListener {
    /** A chapter was picked for reading after a purchase; isLogin tells whether the user is logged in. */
    void onChapterPicked(boolean isLogin, ROBookChapter chapter);

    /** A chapter of a book finished downloading. */
    void onChapterUpdated(ROBookChapter chapter, int chapterCount, int volumeIndex, long totalPage);
}
