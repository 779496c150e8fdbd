/*
 * Keeps a small SQLite table that records, for each file path and size, a book id, a book name, a
 * resource type and an appraise time. A caller builds it with a Context and calls open() to get
 * the database and create the table if it is missing. It then calls find() and save(), and finally
 * close(). The public db field is the handle all four methods share. Because find() returns null
 * and save() returns false while db is still null, open() must come first.
 */
package com.qd.smreader.bookread.text;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qd.smreader.common.db.SqlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

public final class AppraisedDatabase {
	Context context;
	public SQLiteDatabase db = null;

	public AppraisedDatabase(Context context) {
		this.context = context;
	}

	private static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
				return;
			} catch (Exception e) {
				Logger.verbose(e);
			}
		}
	}

	/**
	 * Does nothing when the database was never opened or is already closed. An exception from
	 * closing is logged, not thrown.
	 */
	public final void close() {
		if ((this.db == null) || (!this.db.isOpen()))
			return;
		try {
			this.db.close();
			return;
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Matches both the escaped, trimmed path and the exact size, so the same path with a different
	 * size gives null. Only the first matching row is read, and its columns are taken by position
	 * in the order the table was created.
	 */
	public final AppraisedInfo find(String fileName, long size) {
		Cursor cursor = null;
		if (this.db == null)
			return null;
		try {

			StringBuffer strBuf = new StringBuffer();
			strBuf.append(" Select * From ")
					.append("AppraisedInfo")
					.append(" Where AbsoluteFileName = '")
					.append(SqlUtils.escape(fileName).trim())
					.append("' And Size = ").append(size);

			cursor = this.db.rawQuery(strBuf.toString(), null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				return new AppraisedInfo(
						cursor.getString(0), cursor.getLong(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getInt(4), cursor.getLong(5));
			}
			return null;
		} catch (Exception e) {

		} finally {
			// The cursor is closed on every path, including the early returns inside the try.
			closeCursor(cursor);

		}

		return null;
	}

	public final boolean open() {
		boolean opened = false;
		try {
			// Mode 0 opens a private database named AppraisedDB, creating it if needed. CREATE
			// TABLE IF NOT EXISTS lets open() be called again without error.
			this.db = this.context.openOrCreateDatabase("AppraisedDB", 0, null);
			StringBuilder sql = new StringBuilder();
			sql
					.append("CREATE TABLE IF NOT EXISTS ")
					.append("AppraisedInfo")
					.append(" (AbsoluteFileName VARCHAR, Size long, BookId VARCHAR, BookName VARCHAR, ResType int, AppraiseTime long);");
			this.db.execSQL(sql.toString());
			opened = true;
			return opened;
		} catch (Exception e) {
			Logger.error(e);
		}
		return opened;
	}

	/**
	 * Deletes every row for the path, whatever its size, and then inserts one. After a successful
	 * save the path has exactly one row. On any exception it logs and returns false without
	 * marking history changed.
	 */
	public final boolean save(AppraisedInfo info) {
		if (this.db == null)
			return false;
		try {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("Delete From ").append("AppraisedInfo")
					.append(" Where AbsoluteFileName = '")
					.append(SqlUtils.escape(info.absoluteFileName).trim())
					.append("'")
					.append(';');

			this.db.execSQL(strBuf.toString());

			strBuf = new StringBuffer();
			strBuf.append("insert into ").append("AppraisedInfo")
					.append("(AbsoluteFileName, Size, BookId, BookName, ResType, AppraiseTime) ")
					.append(" values('")
					.append(SqlUtils.escape(info.absoluteFileName).trim())
					.append("', ").append(info.size).append(", '")
					.append(SqlUtils.escape(info.bookId).trim())
					.append("', '")
					.append(SqlUtils.escape(info.bookName).trim())
					.append("', ")
					.append(info.resType).append(", ")
					.append(info.appraiseTime).append(")").append(';');
			this.db.execSQL(strBuf.toString());

		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
		// Runs only after both statements succeed.
		AppUtils.markHistoryChanged(this.context);
		return true;

	}
}
