package com.qd.cmread;

import com.qd.smreader.download.DownloadManager;

/**
 * Stand-in for the manager of the mobile operator's reading service (not served): after a
 * payment it fetches the app server's pay callback address, whose answer is kept as the
 * chapter's file.
 */
public final class CMReadManager {

    private static final CMReadManager INSTANCE = new CMReadManager();

    public static CMReadManager getInstance() {
        return INSTANCE;
    }

    public void download(String url, BookChapter chapter, String cacheKey) {
        String id = chapter != null && chapter.chapterId != null ? chapter.chapterId : cacheKey;
        DownloadManager.getInstance().downloadFileAsync(url, CMReadHelper.getChapterFilePath(id), null);
    }
}
