package com.qd.smreader.zone.novelzone;

import com.qd.smreader.lib.netreader.ChargeInfoLoader;
import com.qd.smreaderlib.util.Logger;

/**
 * Fetches the chapter after the one at chapterIndex in the background, unless the reader asks
 * it to stop before it starts.
 */
class NextChapterDownloadThread extends NovelReader.PrefetchThread {

    private final NovelReader reader;
    private final int chapterIndex;
    private final ChargeInfoLoader chargeInfoLoader;
    private final boolean autoPay;

    NextChapterDownloadThread(NovelReader reader, String name, int chapterIndex, ChargeInfoLoader chargeInfoLoader, boolean autoPay) {
        reader.super(name);
        this.reader = reader;
        this.chapterIndex = chapterIndex;
        this.chargeInfoLoader = chargeInfoLoader;
        this.autoPay = autoPay;
    }

    @Override
    public void run() {
        ROBookChapter[] chapters = reader.getChapters();
        if (stopRequested || chapters == null) {
            return;
        }
        try {
            chargeInfoLoader.loadChargeInfo(reader.getSource(), chapters, chapterIndex + 1, autoPay, false);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
