/*
 * Stores a gift link for each download URL in a local SQLite database. openDatabase must run
 * first: it opens or creates the database and its two-column table and sets the shared database
 * field. While that field is null, every other method returns false, null or nothing. saveGift
 * upserts by counting the rows for the URL, getGiftHref reads the second column of the first
 * matching row, and deleteGift removes all rows for the URL. closeDatabase releases the handle,
 * and the query methods close their cursors in finally blocks.
 */
package com.qd.smreader.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

public final class DownloadGiftDb {

    Context context;
    public SQLiteDatabase database;

    public DownloadGiftDb(Context appContext) {
        database = null;
        context = appContext;
    }

    public final synchronized boolean openDatabase() {
        boolean z;
        try {
            // Mode 0 is private mode; the handle is kept in the shared field that the other
            // methods check for null.
            database = context.openOrCreateDatabase("DownloadGiftDB", 0, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS DownloadGift (DownloadUrl VARCHAR, GiftHref VARCHAR);");
            z = true;
        } catch (Exception e) {
            Logger.error(e);
            z = false;
        }
        return z;
    }

    public final boolean saveGift(String downloadUrl, String giftHref) {
        if (database == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("DownloadUrl", downloadUrl);
            contentValues.put("GiftHref", giftHref);
            if (contentValues.size() > 0) {
                // A count query always yields one row, so this updates when a row for the URL
                // exists and inserts otherwise, keeping repeated saves to one row per URL.
                cursor = database.rawQuery("select count(DownloadUrl) from DownloadGift Where DownloadUrl = ?;", new String[]{downloadUrl});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) > 0) {
                        database.update("DownloadGift", contentValues, "DownloadUrl=?", new String[]{downloadUrl});
                    } else {
                        database.insert("DownloadGift", null, contentValues);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            closeCursor(cursor);
        }
        // History is marked as changed only when the save did not throw; an early return of false
        // skips it.
        AppUtils.markHistoryChanged(context);
        return true;
    }

    public final String getGiftHref(String downloadUrl) {
        if (database == null) {
            return null;
        }
        // Returns an empty string when no row matches or the query throws, but null when the
        // database was never opened.
        String str = "";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from DownloadGift where DownloadUrl = ?;", new String[]{downloadUrl});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column 1 is GiftHref, because the table is created with DownloadUrl first and
                // GiftHref second.
                str = cursor.getString(1);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return str;
    }

    public final boolean deleteGift(String downloadUrl) {
        if (database == null) {
            return false;
        }
        try {
            // Any exception is swallowed without logging and reported only as false.
            database.execSQL("Delete FROM DownloadGift where DownloadUrl = ?;", new String[]{downloadUrl});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final void closeDatabase() {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.verbose(e);
            }
        }
    }
}
