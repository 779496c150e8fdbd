package com.qd.cmread;

import com.nd.download.core.DownloadQueue;
import com.nd.net.download.DownloadEngine;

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
        DownloadEngine.startDownload(url, CMReadHelper.getChapterFilePath(id), new DownloadQueue(), null);
    }
}
