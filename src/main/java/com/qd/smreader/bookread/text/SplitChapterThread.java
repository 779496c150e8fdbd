package com.qd.smreader.bookread.text;

import com.qd.smreaderlib.chapter.split.ChapterSplitter;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

/**
 * Splits the service's book into chapters: the headings found go into the chapter table under the
 * book's path and chapter name, then the split state is stored (2 when done, 1 with the count when
 * stopped early) and the client is told.
 */
final class SplitChapterThread extends Thread {
    private final SmartSplitChapter chapter;

    SplitChapterThread(SmartSplitChapter chapter) {
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        ChapterSplitter splitter = new ChapterSplitter(chapter.outputPath, BookFile.getCharsetName(chapter.statusCode));
        SmartSplitChapter.cancelled = false;
        SmartSplitChapter.chapterCallback = splitter;
        splitter.setHandler(chapter.completeHandler);
        ArrayList<ChapterSplitter.Chapter> chapters = new ArrayList<ChapterSplitter.Chapter>();
        try {
            chapters = splitter.split();
        } catch (Exception e) {
            Logger.error(e);
            splitter.setCancelled(true);
        }
        chapter.splitStateDb.openDatabase(chapter);
        try {
            chapter.splitStateDb.beginTransaction();
            for (ChapterSplitter.Chapter c : chapters) {
                chapter.splitStateDb.insertChapter(chapter.absolutePath, c.title, c.offset, chapter.chapterName, c.percent);
            }
            chapter.splitStateDb.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            chapter.splitStateDb.endTransaction();
            chapter.splitStateDb.close();
        }
        SmartSplitChapter.updateSplitState(chapter, splitter.isCancelled(), chapters.size());
        SmartSplitChapter.notifyFinished(chapter);
        if (SmartSplitChapter.chapterCallback == splitter) {
            SmartSplitChapter.chapterCallback = null;
        }
    }
}
