package com.qd.smreader.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qd.smreader.chat.data.BookRoomData;

/**
 * The book rooms the socket reported (one row per book: its room, name, user and unread counts),
 * kept in the chat database between runs.
 */
public final class ChatDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "book_room";
    private SQLiteDatabase db;

    public ChatDbHelper(Context context) {
        super(context, "chat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + TABLE + " (resid INTEGER PRIMARY KEY, roomid TEXT, roomname TEXT,"
                + " usercount INTEGER, unreadcount INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /** Inserts the book's room, or replaces the row the book already has. */
    public boolean insertBookRoom(BookRoomData data) {
        ContentValues values = new ContentValues();
        values.put("resid", data.resId);
        values.put("roomid", data.roomId);
        values.put("roomname", data.roomName);
        values.put("usercount", data.userCount);
        values.put("unreadcount", data.unreadMessageCount);
        return db.replace(TABLE, null, values) != -1;
    }

    /** The room of a book, or null when the socket has not reported one. */
    public BookRoomData queryBookRoom(long resId) {
        Cursor cursor = db.query(TABLE, null, "resid=?", new String[]{String.valueOf(resId)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            BookRoomData data = new BookRoomData();
            data.resId = cursor.getLong(cursor.getColumnIndex("resid"));
            data.roomId = cursor.getString(cursor.getColumnIndex("roomid"));
            data.roomName = cursor.getString(cursor.getColumnIndex("roomname"));
            data.userCount = cursor.getInt(cursor.getColumnIndex("usercount"));
            data.unreadMessageCount = cursor.getInt(cursor.getColumnIndex("unreadcount"));
            return data;
        } finally {
            cursor.close();
        }
    }

    /** The room id stored under a book id or room id, -1 when none is. */
    public long queryRoomId(String key) {
        Cursor cursor = db.query(TABLE, new String[]{"roomid"}, "resid=? OR roomid=?", new String[]{key, key},
                null, null, null);
        try {
            return cursor.moveToFirst() ? Long.parseLong(cursor.getString(0)) : -1;
        } finally {
            cursor.close();
        }
    }

    public void clearAll() {
        db.delete(TABLE, null, null);
    }
}
