package com.qd.smreader.newreader.model.data;

import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;

/**
 * The catalog's view of the chapter cache: a chapter's address and key, its cached text, and
 * whether it is being downloaded.
 */
public final class ChapterCacheManager {
    private static ChapterCacheManager instance;

    private ChapterCacheManager() {
    }

    public static synchronized ChapterCacheManager getInstance() {
        if (instance == null) {
            instance = new ChapterCacheManager();
        }
        return instance;
    }

    public String getChapterUrl(ROBookChapter chapter) {
        return chapter.getDownloadUrl();
    }

    public String getChapterKey(ROBookChapter chapter) {
        return chapter.getChapterKey();
    }

    /** The cached text of the current book's chapter with this key, or null. */
    public String getCachedPath(String chapterKey) {
        for (ROBookChapter chapter : AutoBuyManager.getInstance().getCatalog().chapters) {
            if (chapter.getChapterKey() != null && chapter.getChapterKey().equals(chapterKey)) {
                return ChapterFileManager.getInstance().getExistingChapterPath(chapter);
            }
        }
        return null;
    }

    /** The chapter's running download (its key), or null when none runs. */
    public String getDownloadTask(ROBookChapter chapter) {
        return ChapterDownloader.getInstance().isDownloading(chapter.getChapterKey()) ? chapter.getChapterKey() : null;
    }
}
