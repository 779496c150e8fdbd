/*
 * Records which pages of community topics have been read in a private SQLite database, one row per
 * topic and page. openDb must be called first; until then db is null and every query method
 * returns false or 0 without touching storage. markRead inserts a row only when none exists for
 * that topic and page, isRead checks for one, and countReadByPage counts rows for a page number
 * across all topics. Database errors are logged and turn into false or 0.
 */
package com.qd.smreaderlib.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qd.smreader.util.AppUtils;

// 用数据库保存论坛帖子的读取状态, 每页是否读取过成为一条记录
public final class TopicReadDb {
    Context context;

    public TopicReadDb(Context context) {
        this.context = context;
    }

    /**
     * Public and assigned only by openDb; closeDb closes the database but keeps this reference.
     */
    public SQLiteDatabase db = null;

    /**
     * Creates the database and table on first use; returns false if either step throws.
     */
    public synchronized boolean openDb() {
        try {
            db = context.openOrCreateDatabase("CommunityTopicHotDB", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS CommunityTopicHotRead ("
                    + "TopicId long, PageNum int, LatestUpdateTime long);");
            return true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Does nothing when the database was never opened or is already closed.
     */
    public void closeDb() {
        if (db == null || db.isOpen() == false) {
            return;
        }
        try {
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            try {
                c.close();
            } catch (Exception e) {
                Logger.verbose(e);
            }
        }
    }

    /**
     * Counts first and inserts only when no row matches, so repeat calls for the same topic and
     * page add no row; LatestUpdateTime is written on the first insert and not refreshed later.
     */
    public boolean markRead(String topicId, int pageNum) {
        if (db == null) {
            return false;
        }

        boolean ret = false;
        Cursor cursor = null;
        // 开始插入
        try {

            ContentValues values = new ContentValues();
            values.put("TopicId", topicId);
            values.put("PageNum", pageNum);
            values.put("LatestUpdateTime", System.currentTimeMillis());

            if (values.size() > 0) {
                cursor =
                        db.rawQuery(
                                "select count(TopicId) from CommunityTopicHotRead Where TopicId = ? and PageNum = ?;",
                                new String[] { topicId, String.valueOf(pageNum) });
                if (cursor != null && cursor.getCount() > 0) {
                    // 判断查询所得的记录数，如果还没有当前记录，则插入
                    cursor.moveToFirst();
                    // count(...) yields a single row, so getInt(0) is the number of matching rows,
                    // and zero means the page is not recorded yet.
                    if (cursor.getInt(0) <= 0)
                        db.insert("CommunityTopicHotRead", null, values);
                }
            }

            // Success means the query ran, whether or not a row was inserted.
            ret = true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            closeCursor(cursor);
        }
        // History is flagged as changed after every successful call, including calls that inserted
        // nothing; the early return on an exception skips it.
        AppUtils.markHistoryChanged(context);

        return ret;
    }

    /**
     * Returns true only when at least one row matches both topic and page; errors give false.
     */
    public boolean isRead(String topicId, int pageNum) {
        if (db == null) {
            return false;
        }

        boolean ret = false;
        Cursor cursor = null;
        // 查询该页是否已读
        try {
            cursor =
                    db.rawQuery("select count(TopicId) from CommunityTopicHotRead Where TopicId = ? and PageNum = ?;",
                            new String[] { topicId, String.valueOf(pageNum) });
            if (cursor != null) {
                // 判断查询所得的记录数
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) > 0)
                        ret = true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }

        return ret;
    }

    public int countReadByPage(int pageNum) {
        if (db == null) {
            return 0;
        }

        int ret = 0;
        Cursor cursor = null;
        // 统计该页已读的记录数
        try {
            // Counts rows for this page number across all topics.
            cursor = db.rawQuery("select count(TopicId) from CommunityTopicHotRead Where  PageNum = ?;",
                    new String[] { String.valueOf(pageNum) });
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ret = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }
}
