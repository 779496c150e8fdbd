package com.qd.smreader.newreader.model.state;

import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChargeInfoStore;
import com.qd.smreader.support.util.PayUtils;
import com.qd.smreader.zone.novelzone.ROBookChapter;

/**
 * The state of the chapters of the book being read, as the catalog and the fetched charge infos
 * hold it: a chapter's score (its status in the catalog) and the pay token that unlocks it.
 */
public final class ChapterStatusCache {
    private static ChapterStatusCache instance;

    private ChapterStatusCache() {
    }

    public static synchronized ChapterStatusCache getInstance() {
        if (instance == null) {
            instance = new ChapterStatusCache();
        }
        return instance;
    }

    /** The catalog status of the chapter at that index of the volume; 0 when the catalog lacks it. */
    public static int getScore(int chapterIndex, int volumeIndex) {
        ROBookChapter chapter = AutoBuyManager.getInstance().getChapter(chapterIndex);
        return chapter != null && chapter.getVolumeIndex() == volumeIndex ? chapter.getStatus() : 0;
    }

    /** The valid pay token fetched for the chapter, or null when it has none. */
    public String getChapterToken(ROBookChapter chapter) {
        NovelChargeInfo info = ChargeInfoStore.getInstance().getChargeInfo(chapter.getChapterIndex());
        String token = info != null ? info.getPayInfo() : null;
        return PayUtils.isValidPayInfo(token) ? token : null;
    }
}
