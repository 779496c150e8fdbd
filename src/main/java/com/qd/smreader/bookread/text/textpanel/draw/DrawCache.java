package com.qd.smreader.bookread.text.textpanel.draw;

/**
 * Keeps the last saved reading state (BookReadInfo) in memory so a reader opened again on the
 * same book and chapter can draw its page before the text is loaded.
 */
public final class DrawCache {
    private static final DrawCache INSTANCE = new DrawCache();

    private String filePath;
    private int chapterIndex;
    private String savedPath;
    private int savedChapterIndex;
    private BookReadInfo info;

    private DrawCache() {
    }

    public static DrawCache getInstance() {
        return INSTANCE;
    }

    /** The book file and chapter getInfo answers for. */
    public final synchronized void setSource(String filePath, int chapterIndex) {
        this.filePath = filePath;
        this.chapterIndex = chapterIndex;
    }

    /** The saved state, only when it was saved for the current source; otherwise null. */
    public final synchronized BookReadInfo getInfo() {
        if (info == null || savedPath == null || !savedPath.equals(filePath)
                || savedChapterIndex != chapterIndex) {
            return null;
        }
        return info;
    }

    /** Saves the state for the current source. */
    public final synchronized void save(BookReadInfo readInfo) {
        this.info = readInfo;
        this.savedPath = filePath;
        this.savedChapterIndex = chapterIndex;
    }

    /** Drops the saved state. */
    public final synchronized void clear() {
        info = null;
        savedPath = null;
        savedChapterIndex = 0;
    }

    /** Drops the saved state and the source. */
    public final synchronized void reset() {
        clear();
        filePath = null;
        chapterIndex = 0;
    }
}
