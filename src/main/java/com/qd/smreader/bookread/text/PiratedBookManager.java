/*
 * Records which book ids are flagged as pirated, each with a link and a message, in a SQLite
 * table. savePirated is the entry point. For a non-empty id it builds a fresh PiratedBookDb on the
 * application context, opens it, and either upserts or deletes the row for that id, closing it in
 * finally. The inner helper holds the database handle between open() and close(), and its save and
 * delete methods return false while that handle is null. getInstance creates one shared manager on
 * first use with double-checked locking on the class, and the volatile field makes the new
 * instance visible to other threads.
 */
package com.qd.smreader.bookread.text;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

public class PiratedBookManager {
    private static volatile PiratedBookManager instance;

    public static PiratedBookManager getInstance() {
        if (instance == null) {
            synchronized (PiratedBookManager.class) {
                if (instance == null) {
                    instance = new PiratedBookManager();
                }
            }
        }
        return instance;
    }

    final class PiratedBookDb {
        public SQLiteDatabase database = null;
        Context context;

        public PiratedBookDb(Context c) {
            this.context = c;
        }

        private void closeCursor(final Cursor cursor) {
            if ((cursor == null) || (cursor.isClosed())) {
                return;
            }
            try {
                cursor.close();
            } catch (final Exception e) {
                Logger.verbose(e);
            }
        }

        public final void close() {
            if (database == null || !database.isOpen()) {
                return;
            }
            try {
                database.close();
            } catch (final Exception e) {
                Logger.error(e);
            }
        }

        /**
         * Synchronized on the helper instance. Returns true only when both opening and the table
         * statement succeed.
         */
        public final synchronized boolean open() {
            boolean create = false;
            try {
                database = context.openOrCreateDatabase("PiratedBookDB", 0, null);
                database.execSQL("CREATE TABLE IF NOT EXISTS PiratedBook (BookId VARCHAR, Link VARCHAR, Msg VARCHAR);");
                create = true;
            } catch (Exception ex) {
                Logger.error(ex);
            }
            return create;
        }

        /**
         * Upserts by counting rows with the id: if any exist, all of them are updated; otherwise
         * one row is inserted. True is returned whenever no exception is thrown, and an exception
         * is logged and gives false.
         */
        public final boolean saveBook(final String bookId, final String link, final String msg) {
            if (database == null) {
                return false;
            }
            Cursor cursor = null;
            try {
                final ContentValues values = new ContentValues();
                values.put("BookId", bookId);
                values.put("Link", link);
                values.put("Msg", msg);
                if (values.size() > 0) {
                    cursor = database.rawQuery("select count(BookId) from PiratedBook Where BookId = ?;",
                            new String[]{bookId});
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        if (cursor.getInt(0) > 0) {
                            database.update("PiratedBook", values, "BookId=?", new String[]{bookId});
                        } else {
                            database.insert("PiratedBook", null, values);
                        }
                    }
                }
            } catch (Exception localException) {
                Logger.error(localException);
                return false;
            } finally {
                closeCursor(cursor);
            }
            AppUtils.markHistoryChanged(this.context);
            return true;
        }

        /**
         * Removes every row with the id, passing it as a bound parameter. An exception gives false
         * without logging, and history is not marked changed here.
         */
        public final boolean deleteBook(String bookId) {
            if (this.database == null) {
                return false;
            }
            try {
                SQLiteDatabase db = database;
                String sql = "Delete FROM PiratedBook where BookId = ?;";
                String[] strParam = new String[]{bookId};
                db.execSQL(sql, strParam);
                return true;
            } catch (Exception e) {
            }
            return false;
        }


    }

    public final void savePirated(String id, boolean isPirated, String link, String msg) {
        PiratedBookDb pirate = null;
        try {
            // A null or empty id returns before anything is opened; finally still runs but finds
            // pirate null.
            if (TextUtils.isEmpty(id)) {
                return;
            }
            pirate = new PiratedBookDb(ApplicationInit.appContext);
            // The result is not checked. If the handle was never assigned, the save or delete
            // below returns false because database is null.
            pirate.open();
            if (isPirated) {
                pirate.saveBook(id, link, msg);
            } else {
                pirate.deleteBook(id);
            }


        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // Releases the handle on every path once the helper exists, including after
            // exceptions.
            if (pirate != null) {
                pirate.close();
            }
        }

    }
}
