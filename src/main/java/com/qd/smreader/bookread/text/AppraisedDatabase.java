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

	/**
	 * Holds no open database until open() succeeds. find and save return early while db is null.
	 */
	public AppraisedDatabase(Context paramContext) {
		this.context = paramContext;
	}

	private static void closeCursor(Cursor paramCursor) {
		if (paramCursor != null && !paramCursor.isClosed()) {
			try {
				paramCursor.close();
				return;
			} catch (Exception localException) {
				Logger.verbose(localException);
			}
		}
	}

	public final void close() {
		if ((this.db == null) || (!this.db.isOpen()))
			return;
		try {
			this.db.close();
			return;
		} catch (Exception localException) {
			Logger.error(localException);
		}
	}

	/**
	 * Looks up a row by file name and size. Returns null when there is no match, on any query
	 * error, or when the database is not open. The cursor is always closed.
	 */
	public final AppraisedInfo find(String paramString, long paramLong) {
		Cursor localCursor = null;
		if (this.db == null)
			return null;
		try {

			StringBuffer strBuf = new StringBuffer();
			strBuf.append(" Select * From ")
					.append("AppraisedInfo")
					.append(" Where AbsoluteFileName = '")
					.append(SqlUtils.escape(paramString).trim())
					.append("' And Size = ").append(paramLong);

			localCursor = this.db.rawQuery(strBuf.toString(), null);
			if ((localCursor != null) && (localCursor.getCount() > 0)) {
				localCursor.moveToFirst();
				// Columns are read by position, so they must follow the CREATE TABLE order in
				// open().
				AppraisedInfo localAppraisedInfo = new AppraisedInfo(
						localCursor.getString(0), localCursor.getLong(1),
						localCursor.getString(2), localCursor.getString(3),
						localCursor.getInt(4), localCursor.getLong(5));
				return localAppraisedInfo;
			}
			return null;
		} catch (Exception localException) {

		} finally {
			closeCursor(localCursor);

		}

		return null;
	}

	/**
	 * Creates the table on first use. Returns false if opening or creating it throws.
	 */
	public final boolean open() {
		boolean bool = false;
		try {
			this.db = this.context.openOrCreateDatabase("AppraisedDB", 0, null);
			StringBuilder localStringBuilder = new StringBuilder();
			localStringBuilder
					.append("CREATE TABLE IF NOT EXISTS ")
					.append("AppraisedInfo")
					.append(" (AbsoluteFileName VARCHAR, Size long, BookId VARCHAR, BookName VARCHAR, ResType int, AppraiseTime long);");
			this.db.execSQL(localStringBuilder.toString());
			bool = true;
			return bool;
		} catch (Exception localException) {
			Logger.error(localException);
		}
		return bool;
	}

	/**
	 * Replaces any row for this file name: a delete runs, then an insert. The two statements are
	 * not in one transaction. History is marked changed only when both succeed.
	 */
	public final boolean save(AppraisedInfo paramAppraisedInfo) {
		if (this.db == null)
			return false;
		try {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("Delete From ").append("AppraisedInfo")
					.append(" Where AbsoluteFileName = '")
					.append(SqlUtils.escape(paramAppraisedInfo.absoluteFileName).trim())
					.append("'")
					.append(';');

			this.db.execSQL(strBuf.toString());

			strBuf = new StringBuffer();
			strBuf.append("insert into ").append("AppraisedInfo")
					.append("(AbsoluteFileName, Size, BookId, BookName, ResType, AppraiseTime) ")
					.append(" values('")
					.append(SqlUtils.escape(paramAppraisedInfo.absoluteFileName).trim())
					.append("', ").append(paramAppraisedInfo.size).append(", '")
					.append(SqlUtils.escape(paramAppraisedInfo.bookId).trim())
					.append("', '")
					.append(SqlUtils.escape(paramAppraisedInfo.bookName).trim())
					.append("', ")
					.append(paramAppraisedInfo.resType).append(", ")
					.append(paramAppraisedInfo.appraiseTime).append(")").append(';');
			this.db.execSQL(strBuf.toString());

		} catch (Exception localException) {
			Logger.error(localException);
			return false;
		}
		AppUtils.markHistoryChanged(this.context);
		return true;

	}
}
