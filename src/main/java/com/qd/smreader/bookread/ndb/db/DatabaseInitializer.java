/*
 * Creates the book, download and subscription tables in the private "E-ZINE" database, then runs
 * the book-note writer's upgrade; the method is synchronized so concurrent callers run one at a
 * time.
 */
package com.qd.smreader.bookread.ndb.db;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreaderlib.util.Logger;

/**
 * 对数据库进行初始化
 */
public final class DatabaseInitializer {

    public synchronized static boolean initDatabase(Context context) {
        boolean res = false;
        try {
            SQLiteDatabase database = context.openOrCreateDatabase("E-ZINE", Activity.MODE_PRIVATE,
                    null);
            Logger.info(database.getVersion());
            boolean bookTableRes = DownloadDatabase.createBookTable(database);
            boolean downloadTableRes = DownloadDatabase.createDownloadTable(database);
            DownloadDatabase.createSubscribeTable(database);
            database.close();
            // The subscription table's result is ignored, so only the book and download tables
            // decide success; an exception here leaves res false.
            res = (bookTableRes && downloadTableRes);
        } catch (Exception e) {
            Logger.error(e);
        }

        BookNoteWriter bookNoteWriter = null;
        try {
            bookNoteWriter = new BookNoteWriter();
            // This step runs even if the table step threw, and &= keeps any earlier false.
            res &= bookNoteWriter.upgrade();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (bookNoteWriter != null) {
                bookNoteWriter.release();
            }
        }

        return res;
    }
}
