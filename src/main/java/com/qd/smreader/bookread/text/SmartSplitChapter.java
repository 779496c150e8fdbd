/*
 * A bound Android Service that splits a book file into chapters off the main thread and reports
 * progress through a client callback. onBind takes the file path, chapter name and request codes
 * from the intent, picks an output path and returns the binder. The static ChapterSplitter
 * reference is shared across instances; isSplitting reports whether it is set, and stopSplit
 * cancels and clears it. Split results are stored in the chaptersplitstate table, keyed by file
 * path and chapter name. The static helpers take the service instance so its handlers and thread
 * can update shared fields.
 */
package com.qd.smreader.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.app.handyreader.R;
import com.qd.smreader.common.db.ChapterDatabase;
import com.qd.smreader.common.db.SqlUtils;
import com.qd.smreaderlib.chapter.split.ChapterSplitter;
import com.qd.smreaderlib.html.BufferedFile;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.util.Locale;

public class SmartSplitChapter extends Service {

    /**
     * Set by stopSplit and shared by all instances.
     */
    static boolean cancelled = false;
    static ChapterSplitter chapterCallback = null;
    String outputPath;
    String absolutePath;
    String chapterName;
    int statusCode;
    /**
     * Holds five chars. onBind writes one per entry of R.array.chapter_ch, so that array must have
     * at most five entries.
     */
    private char[] chineseNumerals = new char[5];
    ReadCallback progressCallback;
    /**
     * Opened and closed around each query or update, never left open.
     */
    ChapterDatabase splitStateDb = new ChapterDatabase();
    BufferedFile splitHelper = null;
    boolean finished = false;
    int requestCode = 0;
    /**
     * Kept in 0..100 on the upper side by updateProgress.
     */
    int progress = 0;

    Handler progressHandler = new SmartSplitIdleHandler(this);

    Handler completeHandler = new SmartSplitMessageHandler(this);

    ReaderAidl.ServiceStub binder = new SmartSplitServiceImpl(this);

    /**
     * Stores state 1 with the chapter count on success, or state 2 with count 0 otherwise. The
     * database is closed in finally even if the update throws.
     */
    static void updateSplitState(SmartSplitChapter chapter, boolean finished, int count) {
        chapter.splitStateDb.openDatabase(chapter);
        try {
            if (finished) {
                chapter.splitStateDb.updateSplitState(chapter.absolutePath, chapter.chapterName, 1, count);
            } else {
                chapter.splitStateDb.updateSplitState(chapter.absolutePath, chapter.chapterName, 2, 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            chapter.splitStateDb.close();
        }
        Logger.debug("$$  .... upDateChapterSplitState ....");
    }

    static void notifyProgress(SmartSplitChapter chapter) {
        chapter.progressHandler.sendEmptyMessage(0);
    }

    /**
     * Always returns 0, the value just stored.
     */
    static int resetProgress(SmartSplitChapter chapter) {
        chapter.progress = 0;
        return 0;
    }

    static void startSplitThread(SmartSplitChapter chapter) {
        new SplitChapterThread(chapter).start();
    }

    static boolean markFinished(SmartSplitChapter chapter) {
        chapter.finished = true;
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Reattaches a split already under way to this instance's handler, so its messages reach
        // this service.
        if (chapterCallback != null) {
            chapterCallback.setHandler(completeHandler);
        }

        //读取章节序号用的中文数字
        String[] readString = getResources().getStringArray(R.array.chapter_ch);
        for (int i = 0; i < readString.length; i++) {
            chineseNumerals[i] = readString[i].charAt(0);
        }

        // Assumes the intent has extras. A missing bundle throws here.
        absolutePath = intent.getExtras().getString("absolutePath");
        chapterName = intent.getExtras().getString("chapterName");
        String from = absolutePath;
        String to = chapterName;
        // The match ignores case, so ".TXT" also counts. A text file is used in place, and zip or
        // rar files go to a temp path named after chapterName. Any other extension leaves
        // outputPath unchanged.
        if (from.toLowerCase(Locale.getDefault()).endsWith(".txt"))
            outputPath = from;
        else if (from.toLowerCase(Locale.getDefault()).endsWith(".zip"))
            outputPath = StoragePaths.resolvePath("/temp/" + to);
        else if (from.toLowerCase(Locale.getDefault()).endsWith(".rar"))
            outputPath = StoragePaths.resolvePath("/temp/" + to);
        statusCode = intent.getExtras().getInt("code");
        // Returned to the client in onComplete so it can match the result to its request.
        requestCode = intent.getExtras().getInt("request");

        Logger.debug("$$  **** SmartSplitChapter onBind ****");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Detaches the handler and drops the client callback, so later progress is no longer
        // delivered to the departed client.
        if (chapterCallback != null) {
            chapterCallback.setHandler(null);
        }
        progressCallback = null;
        Logger.debug("$$  ---- SmartSplitChapter onUnbind ----");
        return super.onUnbind(intent);
    }

    public static void stopSplit() {
        // Does nothing when no split is running. Afterwards isSplitting returns false.
        if (chapterCallback != null) {
            cancelled = true;
            chapterCallback.setCancelled(true);
            chapterCallback.setHandler((Handler) null);
            chapterCallback = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("$$  **** SmartSplitChapter onCreate ****");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("$$  ---- SmartSplitChapter onDestroy ----");
        // Destroying the service cancels any split that is under way.
        stopSplit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.info("$$  **** SmartSplitChapter onstart ****");
    }

    final int getSplitState() {
        int state = -1;
        splitStateDb.openDatabase(this);
        try {
            // Column 3 of the first row holds the state. An empty result makes getInt throw, which
            // the catch turns into -1.
            Cursor cursor = splitStateDb.db.rawQuery("select * from chaptersplitstate where AbsoluteFileName='"
                    + SqlUtils.escape(absolutePath) + "' and ChapterName='" + SqlUtils.escape(chapterName)
                    + "';", null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    state = cursor.getInt(3);
                } finally {
                    cursor.close();
                }
            } else {
                state = -1;
            }
        } catch (Exception e) {
            Logger.debug(e);
            state = -1;
        } finally {
            splitStateDb.close();
        }
        // Maps -1 to 0, so a missing row, a failed query and a stored 0 all read as 0.
        return (state == -1? 0 : state);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.info("$$ .... SmartSplitChapter onRebind ....");
    }

    public static boolean isSplitting() {
        return (chapterCallback != null);
    }

    static void updateProgress(SmartSplitChapter chapter, int value) {
        // Caps the value at 100, so 130 becomes 100. Negative values pass through unchanged.
        if (value > 100) {
            value = 100;
        }
        chapter.progress = value;
        // Callback exceptions are logged and swallowed, so a failing client does not stop the
        // split.
        try {
            if (chapter.progressCallback != null) {
                chapter.progressCallback.onProgress(value);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    static void notifyFinished(SmartSplitChapter chapter) {
        try {
            if (chapter.progressCallback != null) {
                // Passes back the request code captured in onBind.
                chapter.progressCallback.onComplete(chapter.requestCode);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }
}
