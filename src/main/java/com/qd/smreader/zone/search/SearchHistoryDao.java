/*
 * Stores search keywords in an SQLite table holding an id, the keyword text and the last-used time
 * in milliseconds, one row per distinct keyword. The constructor opens the database, creates the
 * table if absent and closes it again, so callers must call openDatabase before any query and
 * closeDatabase afterwards. All methods share the single database field and are synchronized on
 * the instance. Errors are caught and logged, and the methods then return null or 0.
 */
package com.qd.smreader.zone.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreaderlib.util.Logger;

/**
 * 搜索历史表操作
 * 
 */
public final class SearchHistoryDao
{
    /**
     * Also used as the database file name passed to openOrCreateDatabase.
     */
    private final String tableName = "search_history_info";
    private final String columnId = "id";
    private final String columnContent = "content";
    private final String columnDate = "date";
    /**
     * Null until openDatabase succeeds and again after closeDatabase; every query method reads it.
     */
    private SQLiteDatabase database;

    public SearchHistoryDao()
    {
        // The connection opened here is closed in the finally block, leaving the DAO closed.
        openDatabase();
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append(tableName).append("(").append(columnId)
                .append(" integer primary key,").append(columnContent).append(" varchar,")
                .append(columnDate).append(" long);");

        Logger.info(sql);

        try
        {
            database.execSQL(sql.toString());
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            closeDatabase();
        }
    }

    public synchronized void openDatabase()
    {
        try
        {
            // Mode 0 opens a private database; on failure the error is logged and the field keeps
            // its previous value.
            database = ApplicationInit.appContext.openOrCreateDatabase(tableName, 0, null);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    public synchronized void closeDatabase()
    {
        if (database != null && database.isOpen())
        {
            try
            {
                database.close();
            }
            catch (Exception e)
            {
                Logger.verbose(e);
            }
            // Clearing the field makes later queries fail inside their try blocks and return their
            // defaults.
            database = null;
        }
    }

    private synchronized void closeCursor(Cursor cursor)
    {
        if (cursor != null && !cursor.isClosed())
        {
            try
            {
                cursor.close();
            }
            catch (Exception e)
            {
                Logger.verbose(e);
            }
        }
    }

    /**
     * @param keyword
     *            如果为空，则查全部
     */
    private synchronized int countHistory(String keyword)
    {
        int count = 0;
        Cursor cursor = null;
        try
        {
            // keyword 为 null 则查全部
            boolean canQueryAll = TextUtils.isEmpty(keyword);
            String whereSql = "";
            if (!canQueryAll)
            {
                whereSql = "where t." + columnContent + "=?";
            }
            // For keyword "abc" the query is select count(t.id) from search_history_info t where
            // t.content=? with "abc" bound; for an empty keyword the where clause is left out.
            String sql =
                    "select count(t." + columnId + ") from " + tableName + " t $0".replace("$0",
                            whereSql);
            String[] args = null;
            if (!canQueryAll)
            {
                args = new String[] {
                    keyword
                };
            }
            cursor = database.rawQuery(sql, args);
            if (cursor != null)
            {
                // A count query yields one row, so column 0 of the first row is the count.
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            closeCursor(cursor);
        }
        return count;
    }

    public synchronized String[] queryHistory(String keyword)
    {
        String[] keywords = null;
        Cursor cursor = null;
        try
        {
            String[] columns = new String[] {
                columnContent
            };
            // An empty keyword lists all rows by date; otherwise the keyword is bound inside %
            // wildcards so any row containing it matches.
            if (TextUtils.isEmpty(keyword))
            {
                cursor = database.query(tableName, columns, null, null, null, null, columnDate + " "
                        + "desc"); // 时间降序查询
            }
            else
            {
                String selection = columnContent + " like ?";
                String[] args = new String[] {
                    "%" + keyword + "%"
                };
                cursor =
                        database.query(tableName, columns, selection, args, null, null, columnContent
                                + " " + "asc"); // 字符升序查询
            }
            if (cursor != null)
            {
                int count = cursor.getCount();
                // The array is sized from the cursor count, so no rows give an empty array, while
                // an exception leaves null.
                keywords = new String[count];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    keywords[i] = cursor.getString(0);
                    cursor.moveToNext();
                    i++;
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            closeCursor(cursor);
        }
        return keywords;
    }

    /**
     * Stores the keyword with the current time: a new keyword is inserted and 1 returned, an
     * existing one has its date refreshed and the updated row count returned, so a repeated
     * keyword moves to the top of the newest-first list instead of adding a row. An empty keyword
     * or an error returns 0.
     */
    public synchronized int saveKeyword(String keyword)
    {
        if (!TextUtils.isEmpty(keyword))
        {
            try
            {
                ContentValues values = new ContentValues();
                values.put(columnContent, keyword);
                values.put(columnDate, System.currentTimeMillis());
                if (countHistory(keyword) == 0)
                {
                    database.insert(tableName, null, values);
                    return 1;
                }
                else
                {
                    return database
                            .update(tableName, values, columnContent + "=?", new String[] {
                                keyword
                            });
                }
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }
        return 0;
    }

    /**
     * 清空所有搜索历史
     */
    public synchronized int deleteAll()
    {
        int count = 0;
        try
        {
            count = database.delete(tableName, null, null);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return count;
    }

}
