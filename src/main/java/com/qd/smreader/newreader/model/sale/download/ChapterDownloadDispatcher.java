package com.qd.smreader.newreader.model.sale.download;

/**
 * Holds the one screen that hears of chapter purchases and downloads while it is in front.
 */
public final class ChapterDownloadDispatcher {
    private static ChapterDownloadDispatcher instance;

    private ChapterDownloadListener listener;

    private ChapterDownloadDispatcher() {
    }

    public static synchronized ChapterDownloadDispatcher getInstance() {
        if (instance == null) {
            instance = new ChapterDownloadDispatcher();
        }
        return instance;
    }

    public synchronized void register(ChapterDownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void unregister() {
        listener = null;
    }
}
