/*
 * Stores message entries from the network protocol in a local SQLite table and reads them back,
 * matched by a flag plus sender, receiver, content and send time. Most public operations take the
 * helper's lock, open the database with getWritableDatabase, run one query, delete or insert, and
 * close the cursor and database in a finally block, so no connection stays open between calls.
 * getValues and createEntry are the two halves of the mapping between Entry fields and columns,
 * and both go through the COLUMN_* indexes into COLUMNS. Errors are logged and swallowed rather
 * than thrown, so callers see null results or an unchanged table.
 */
package com.qd.smreader.zone.personal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.qd.netprotocol.NdMessageData.Entry;
import com.qd.smreader.ApplicationInit;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

public class MessageDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "sms_detail.db";
	private static final String TABLE_SMS_ITEMS = "sms_items";
	/**
	 * Positions into COLUMNS. Because queries project COLUMNS in array order, the same values are
	 * also the cursor indexes that createEntry reads. Each Entry field is written through
	 * COLUMNS[k] in getValues and read back from cursor index k, so a field goes into and comes
	 * back from the same column.
	 */
	private static final int COLUMN_ID = 0;
	private static final int COLUMN_AUTO_ID = 1;
	private static final int COLUMN_SEND_ID = 2;
	private static final int COLUMN_SEND_NICK_NAME = 3;
	private static final int COLUMN_SEND_HEAD_IMG = 4;
	private static final int COLUMN_REC_ID = 5;
	private static final int COLUMN_REC_NICK_NAME = 6;
	private static final int COLUMN_REC_HEAD_IMG = 7;
	private static final int COLUMN_CONTENT = 8;
	private static final int COLUMN_STATUS = 9;
	private static final int COLUMN_NO_READ_COUNT = 10;
	private static final int COLUMN_SEND_TIME = 11;
	private static final int COLUMN_SHORT_SEND_TIME = 12;
	private static final int COLUMN_FLAG = 13;
	/**
	 * Column names in projection order. Adding a column means changing this array, its COLUMN_*
	 * constant, SQL_CREAT_TABLE, getValues and createEntry together.
	 */
	private static final String[] COLUMNS = { BaseColumns._ID, "auto_id", "send_id", "send_nick_name", "send_head_img",
			"rec_id", "rec_nick_name", "rec_head_img", "content", "status", "send_time", "no_read_count",
			"short_send_time", "flag" };
	private static final int VERSION = 1;
	/**
	 * The "if not exists" clause lets the statement run again on a database that already has the
	 * table without failing. The send time slot is declared long, which gives it numeric affinity
	 * in SQLite, so the string arguments bound in the deletes are compared with it as numbers.
	 */
	private static final String SQL_CREAT_TABLE = "create table if not exists " + TABLE_SMS_ITEMS + " ("
			+ BaseColumns._ID + " integer primary key autoincrement, " + COLUMNS[COLUMN_AUTO_ID] + " text, "
			+ COLUMNS[COLUMN_SEND_ID] + " text, " + COLUMNS[COLUMN_SEND_NICK_NAME] + " text, "
			+ COLUMNS[COLUMN_SEND_HEAD_IMG] + " text, " + COLUMNS[COLUMN_REC_ID] + " text, "
			+ COLUMNS[COLUMN_REC_NICK_NAME] + " text, " + COLUMNS[COLUMN_REC_HEAD_IMG] + " text, "
			+ COLUMNS[COLUMN_CONTENT] + " text, " + COLUMNS[COLUMN_STATUS] + " text, " + COLUMNS[COLUMN_SEND_TIME]
			+ " long, " + COLUMNS[COLUMN_NO_READ_COUNT] + " integer, " + COLUMNS[COLUMN_SHORT_SEND_TIME] + " text, "
			+ COLUMNS[COLUMN_FLAG] + " integer)";

	/**
	 * Takes its Context from ApplicationInit.appContext instead of a parameter. The database file
	 * is opened only on the first getWritableDatabase call.
	 */
	public MessageDBHelper() {
		super(ApplicationInit.appContext, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failure here is only logged, so later queries against the missing table fail inside
		// their own catch blocks.
		try {
			db.execSQL(SQL_CREAT_TABLE);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion <= 0) {
			try {
				db.execSQL(SQL_CREAT_TABLE);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Returns the entries with one flag sent from hostId to userId, in ascending order of stored
	 * send time. It returns null, not an empty list, when either id is empty, when nothing
	 * matches, or when the query throws, so callers must check for null. Example: flag 1, hostId
	 * "a", userId "b" bind "1", "a", "b" to the three placeholders in that order.
	 */
	public synchronized ArrayList<Entry> getMessageEntrys(String hostId, String userId, int flag) {
		ArrayList<Entry> messages = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (TextUtils.isEmpty(hostId) || TextUtils.isEmpty(userId)) {
			return messages;
		}
		try {
			db = this.getWritableDatabase();
			if (db != null && db.isOpen()) {
				cursor = db.query(TABLE_SMS_ITEMS, COLUMNS,
						String.format("%1$s=? and %2$s=? and %3$s=?", COLUMNS[COLUMN_FLAG], COLUMNS[COLUMN_SEND_ID],
								COLUMNS[COLUMN_REC_ID]), new String[] { Integer.toString(flag), hostId, userId }, null, null,
						COLUMNS[COLUMN_SEND_TIME]);
				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						messages = new ArrayList<Entry>(count);
						// moveToFirst followed by the isAfterLast loop visits each row once. The
						// count > 0 check ensures the first move lands on a row.
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							Entry entry = createEntry(cursor);
							if (entry != null) {
								messages.add(entry);
							}
							cursor.moveToNext();
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			// Closing the database after each call means the next call reopens it through
			// getWritableDatabase.
			close(cursor);
			close(db);
		}

		return messages;
	}

	/**
	 * Works like the three-key overload but filters on flag alone, so it returns entries from
	 * every sender and receiver with that flag, or null when there are none or on error.
	 */
	public synchronized ArrayList<Entry> getMessageEntrys(int flag) {
		ArrayList<Entry> messages = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			if (db != null && db.isOpen()) {
				cursor = db.query(TABLE_SMS_ITEMS, COLUMNS,
						String.format("%1$s=?", COLUMNS[COLUMN_FLAG]), new String[] { Integer.toString(flag) }, null, null, COLUMNS[COLUMN_SEND_TIME]);
				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						messages = new ArrayList<Entry>(count);
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							Entry entry = createEntry(cursor);
							if (entry != null) {
								messages.add(entry);
							}
							cursor.moveToNext();
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			close(cursor);
			close(db);
		}

		return messages;
	}
	
	/**
	 * Owns the connection: it opens it, hands the insert to the two-argument overload, then closes
	 * it.
	 */
	public synchronized void addMessage(Entry entry) {
		if (entry == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			addMessage(db, entry);
		}
		catch (Exception e) {
			Logger.error(e);
		}
		finally {
			close(db);
		}		
	}
	
	/**
	 * Neither opens nor closes db, so the caller keeps ownership. This lets updateSendMessage run
	 * its delete and insert on one open connection.
	 */
	public synchronized void addMessage(SQLiteDatabase db, Entry entry) {
		if (db == null || db.isOpen() == false) {
			return;
		}
		if (entry == null) {
			return;
		}
		try {
			ContentValues values = getValues(entry);
			if (values != null && values.size() > 0) {
				db.insert(TABLE_SMS_ITEMS, null, values);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * The delete matches on srcEntry's fields, and then dstEntry is inserted in its place.
	 */
	public synchronized void updateSendMessage(Entry srcEntry, Entry dstEntry) {
		if (srcEntry == null || dstEntry == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			// autoId, nicknames and images are not part of the match, so every row that shares the
			// five matched values is removed, not just one.
			db = this.getWritableDatabase();
			if (srcEntry != null) {
				db.delete(TABLE_SMS_ITEMS, COLUMNS[COLUMN_SEND_ID] + "=? and " + COLUMNS[COLUMN_REC_ID] + "=? and "
						+ COLUMNS[COLUMN_CONTENT] + "=? and " + COLUMNS[COLUMN_SEND_TIME] + "=? and "
						+ COLUMNS[COLUMN_FLAG] + "=?", new String[] { srcEntry.sendId, srcEntry.recId, srcEntry.content,
						Long.toString(srcEntry.sendTime), Integer.toString(srcEntry.flag) });
			}
			addMessage(db, dstEntry);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			close(db);
		}
	}

	/**
	 * Prunes rows stored with flag 2 whose send time is strictly below time, and leaves other
	 * flags alone. Example: time 1000 removes a flag-2 row at 999 and keeps one at 1000. A time of
	 * zero or less returns without opening the database.
	 */
	public synchronized void deleteMessageFormTime(long time) {
		if (time <= 0) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.delete(TABLE_SMS_ITEMS, String.format("%1$s<? and %2$s=?", COLUMNS[COLUMN_SEND_TIME], COLUMNS[COLUMN_FLAG]), new String[] {
					Long.toString(time), Integer.toString(2) });
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			close(db);
		}
	}

	/**
	 * Removes the rows matching the entry's identifying fields. Nicknames, images, status and
	 * unread count play no part in the match.
	 */
	public synchronized void deleteMessage(Entry entry) {
		if (entry == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String where = null;
			String[] whereArgs = null;
			// Flags 2 and 3 both delete rows stored with flag 2 and also match on auto_id. Any other
			// flag, such as 1 or 4, matches rows stored with that flag, without auto_id.
			if (entry.flag == 2 || entry.flag == 3) {
				where = COLUMNS[COLUMN_AUTO_ID] + "=? and " + COLUMNS[COLUMN_SEND_ID] + "=? and " + COLUMNS[COLUMN_REC_ID] + "=? and "
						+ COLUMNS[COLUMN_CONTENT] + "=? and " + COLUMNS[COLUMN_SEND_TIME] + "=? and " + COLUMNS[COLUMN_FLAG]
						+ "=?";
				whereArgs = new String[] { entry.autoId, entry.sendId, entry.recId, entry.content, Long.toString(entry.sendTime), Integer.toString(2) };
			}
			else {
				where = COLUMNS[COLUMN_SEND_ID] + "=? and " + COLUMNS[COLUMN_REC_ID] + "=? and " + COLUMNS[COLUMN_CONTENT]
						+ "=? and " + COLUMNS[COLUMN_SEND_TIME] + "=? and " + COLUMNS[COLUMN_FLAG] + "=?";
				whereArgs = new String[] { entry.sendId, entry.recId, entry.content, Long.toString(entry.sendTime), Integer.toString(entry.flag) };
			}
			db.delete(TABLE_SMS_ITEMS, where, whereArgs);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			close(db);
		}
	}

	/**
	 * Maps every Entry field except the row id to its column, leaving _id to SQLite's
	 * autoincrement. Returns null only for a null entry.
	 */
	private ContentValues getValues(Entry entry) {
		ContentValues values = null;
		if (entry != null) {
			values = new ContentValues();
			values.put(COLUMNS[COLUMN_AUTO_ID], entry.autoId);
			values.put(COLUMNS[COLUMN_SEND_ID], entry.sendId);
			values.put(COLUMNS[COLUMN_SEND_NICK_NAME], entry.sendNickName);
			values.put(COLUMNS[COLUMN_SEND_HEAD_IMG], entry.sendHeadImg);
			values.put(COLUMNS[COLUMN_REC_ID], entry.recId);
			values.put(COLUMNS[COLUMN_REC_NICK_NAME], entry.recNickName);
			values.put(COLUMNS[COLUMN_REC_HEAD_IMG], entry.recHeadImg);
			values.put(COLUMNS[COLUMN_CONTENT], entry.content);
			values.put(COLUMNS[COLUMN_STATUS], entry.status);
			values.put(COLUMNS[COLUMN_SEND_TIME], entry.sendTime);
			values.put(COLUMNS[COLUMN_NO_READ_COUNT], entry.noReadCount);
			values.put(COLUMNS[COLUMN_SHORT_SEND_TIME], entry.shortSendTime);
			values.put(COLUMNS[COLUMN_FLAG], entry.flag);
		}
		return values;
	}

	/**
	 * Builds an Entry from the cursor's current row. The caller must have positioned the cursor on
	 * a row and projected COLUMNS in order, since reads go by index. _id at index 0 is not copied.
	 */
	private Entry createEntry(Cursor cursor) {
		Entry entry = null;
		if (cursor == null || cursor.isClosed()) {
			return entry;
		}
		entry = new Entry();
		entry.autoId = cursor.getString(COLUMN_AUTO_ID);
		entry.sendId = cursor.getString(COLUMN_SEND_ID);
		entry.sendNickName = cursor.getString(COLUMN_SEND_NICK_NAME);
		entry.sendHeadImg = cursor.getString(COLUMN_SEND_HEAD_IMG);
		entry.recId = cursor.getString(COLUMN_REC_ID);
		entry.recNickName = cursor.getString(COLUMN_REC_NICK_NAME);
		entry.recHeadImg = cursor.getString(COLUMN_REC_HEAD_IMG);
		entry.content = cursor.getString(COLUMN_CONTENT);
		entry.status = cursor.getInt(COLUMN_STATUS);
		entry.sendTime = cursor.getLong(COLUMN_SEND_TIME);
		entry.noReadCount = cursor.getInt(COLUMN_NO_READ_COUNT);
		entry.shortSendTime = cursor.getString(COLUMN_SHORT_SEND_TIME);
		entry.flag = cursor.getInt(COLUMN_FLAG);

		return entry;
	}

	/**
	 * Close failures are logged at verbose level and swallowed so they cannot hide the outcome of
	 * the operation that called this.
	 */
	public void close(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			try {
				db.close();
			} catch (Exception e) {
				Logger.verbose(e);
			}
		}
	}

	/**
	 * Accepts null so finally blocks can pass a cursor that was never assigned, as happens when
	 * the query is skipped or throws.
	 */
	public void close(Cursor cur) {
		if (cur != null) {
			try {
				cur.close();
			} catch (Exception e) {
				Logger.verbose(e);
			}
		}
	}
}
