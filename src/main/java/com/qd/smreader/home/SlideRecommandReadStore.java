/*
 * Records in a private SQLite database which slide recommendations the user has read, keyed by id
 * and type. openDatabase must succeed before markRead or isRead can do anything; both return false
 * while database is null. markRead inserts a row only when no row with the same id and type
 * exists, then marks history changed. isRead reports whether the count of matching rows is above
 * zero, and close shuts the database if it is open.
 */
package com.qd.smreader.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

public final class SlideRecommandReadStore {

    Context context;
    public SQLiteDatabase database;

    public SlideRecommandReadStore(Context context) {
        this.database = null;
        this.context = context;
    }

    public final synchronized boolean openDatabase() {
        boolean isSuccess = true;
        try {
            // openOrCreateDatabase reuses the existing file, and CREATE TABLE IF NOT EXISTS makes
            // repeated opens harmless. Any failure is logged and returns false.
            this.database = this.context.openOrCreateDatabase("SlideRecommandDB", Context.MODE_PRIVATE, null);
            this.database.execSQL("CREATE TABLE IF NOT EXISTS SlideRecommandRead (RecommandId long, RecommandType int, LatestUpdateTime long);");
        }
        catch (Exception e) {
            Logger.error(e);
            isSuccess = false;
        }
        return isSuccess;
    }

    public final boolean markRead(long id, int type) {
        boolean flag = true;
        Cursor cursor = null;
        if (this.database == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("RecommandId", Long.valueOf(id));
            values.put("RecommandType", Integer.valueOf(type));
            values.put("LatestUpdateTime", Long.valueOf(System.currentTimeMillis()));
            if (values.size() > 0) {
                // The table has no unique key, so this count guards against duplicates. Marking
                // (5, 2) twice leaves a single row that keeps the first call's LatestUpdateTime.
                String sql = "select count(RecommandId) from SlideRecommandRead Where RecommandId = ? and RecommandType = ?;";
                cursor = this.database.rawQuery(sql, new String[] {String.valueOf(id), String.valueOf(type)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) <= 0) {
                        this.database.insert("SlideRecommandRead", null, values);
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.error(e);
            return false;
        }
        finally {
            closeCursor(cursor);
        }
        // This runs after the finally block, including when the row already existed, so every call
        // that does not throw marks history changed. An exception returns false before reaching
        // it.
        AppUtils.markHistoryChanged(this.context);
        return flag;
    }

    public final boolean isRead(long id, int type) {
        boolean flag = true;
        Cursor cursor = null;
        if (this.database == null) {
            return false;
        }
        try {
            String sql = "select count(RecommandId) from SlideRecommandRead Where RecommandId = ? and RecommandType = ?;";
            cursor = this.database.rawQuery(sql, new String[] {String.valueOf(id), String.valueOf(type)});
            // A count query yields one row; a count of 0 means the entry was never marked read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(0) <= 0) {
                    return false;
                }
                return flag;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            Logger.error(e);
            return false;
        }
        finally {
            closeCursor(cursor);
        }
    }

    public final void close() {
        if (this.database != null && this.database.isOpen()) {
            try {
                this.database.close();
            }
            catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Errors while closing are logged only at verbose level.
     */
    private static void closeCursor(Cursor cursor) {
        if ((cursor != null) && !cursor.isClosed()) {
            try {
                cursor.close();
            }
            catch (Exception e) {
                Logger.verbose(e);
            }
        }
    }

}
