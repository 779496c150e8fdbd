/*
 * Keeps download records, book records and magazine subscription states in SQLite tables of the
 * private "E-ZINE" database through static helpers. The create methods build the tables the other
 * methods rely on, and createDownloadTable also migrates the Download table by adding columns step
 * by step up to database version 4. The query and update methods each open their own connection,
 * run one statement or query, and close it before returning. Download rows are keyed by Type plus
 * Id, with some methods also matching Path. queryAllDownloads reads columns by position, so it
 * depends on the column order that creation and migration produce.
 */
package com.qd.smreader.bookread.ndb.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadNotifier;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 书籍下载的相关操作数据库管理
 */
public final class DownloadDatabase {
    private static boolean initialized = false;

    /**
     * 创建书籍相关的表
     * 
     * @param database
     * @return
     */
    public static boolean createBookTable(SQLiteDatabase database) {
        // IF NOT EXISTS leaves an existing T_BOOK untouched, so repeat calls succeed; the method
        // returns false only when execSQL throws, after logging the error.
        boolean bReturn = true;
        try {
            StringBuffer bookTableSql = new StringBuffer();
            bookTableSql.append("CREATE TABLE IF NOT EXISTS T_BOOK(");
            bookTableSql.append("ID VARCHAR(20) PRIMARY KEY,");
            bookTableSql.append("NAME VARCHAR(255),");
            bookTableSql.append("TYPE VARCHAR(10),");
            bookTableSql.append("EZINEORDER VARCHAR(15),");
            bookTableSql.append("DATE VARCHAR(20),");
            bookTableSql.append("DESC VARCHAR(255),");
            bookTableSql.append("FACE VARCHAR(255),");
            bookTableSql.append("FILEPATH VARCHAR(255),");
            bookTableSql.append("ROOTTAG VARCHAR(255),");
            bookTableSql.append("READTIME VARCHAR(20),");
            bookTableSql.append("SIZE VARCHAR(20),");
            bookTableSql.append("PAGEDESC VARCHAR(20),");
            bookTableSql.append("READPAGE INTEGER,");
            bookTableSql.append("TOTALPAGE INTEGER);");
            database.execSQL(bookTableSql.toString());
            Logger.info("create database success!");
        } catch (Exception e) {
            Logger.error(e);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * 创建下载相关相关的表
     * 
     * @param database
     * @return
     */
    public static boolean createDownloadTable(SQLiteDatabase database) {
        boolean res = true;
        try {
            database
                    .execSQL("CREATE TABLE IF NOT EXISTS Download(Type INTEGER,Id VARCHAR,Path VARCHAR,DownloadURL VARCHAR,Size VARCHAR,DownloadState VARCHAR,DownloadSize VARCHAR,PostFileName VARCHAR,CreateTime VARCHAR,LocalName VARCHAR,Name VARCHAR);");
            // 如果DB版本过低则更新表
            if (database.getVersion() == 0) {
                database.execSQL("alter table Download add type_name VARCHAR");
                database.setVersion(1);
            }
            if (database.getVersion() == 1) {
                database.execSQL("alter table Download add bookID VARCHAR");
                database.setVersion(2);
            }
            if (database.getVersion() == 2) {
                database.execSQL("alter table Download add mode int");
                database.setVersion(3);
            }
            if (database.getVersion() == 3) {
                database.execSQL("alter table Download add showNotification int");
                database.setVersion(4);
            }

        } catch (Exception e) {
            Logger.error(e);
            res = false;
        }
        return res;
    }

    /**
     * 创建期刊订阅状态的本地表
     * 
     * @param database
     * @return
     */
    public static boolean createSubscribeTable(SQLiteDatabase database) {
        // Unlike the other create methods, a failure here is not logged.
        boolean res = true;
        try {
            database
                    .execSQL("CREATE TABLE IF NOT EXISTS SubscribeState (MagazineName VARCHAR,ZineID VARCHAR,State int,SubscribeTime long,PosterFilePath VARCHAR,UserName VARCHAR);");
        } catch (Exception e) {
            res = false;
        }
        return res;
    }

    /**
     * 将下载信息添加到本地数据库
     * 
     * @param context
     * @param download
     * @return
     */
    public static boolean addDownload(Context context, DownloadData download) {

        // Size is written empty and CreateTime as the current epoch milliseconds. The name, type
        // name, book id, mode and notification flag fill insertDownload's bookName, mode, bookId,
        // displayType and showNotification parameters in that order. A null download returns false
        // without touching the database.
        if (download != null) {
            return insertDownload(context, download.getType(), download.getId(), download.getPath(),
                    download.getDownloadUrl(), "", download.getDownloadState() + "", System.currentTimeMillis() + "",
                    download.getName(), download.getTypeName(), download.getBookId(), download.getMode(),
                    download.getShowNotification());
        }
        return false;

    }

    /**
     * 将下载信息插入本地数据库
     * 
     * @param context
     * @param nType
     *            下载的数据类型
     * @param inId
     *            书ID，可为空
     * @param inPath
     *            文件下载存放路径
     * @param inURL
     *            文件下载网络地址
     * @param inSize
     *            文件大小，下载时会返回，可为空
     * @param inState
     *            下载状态，0等待1下载中2下载完成3暂停4出错
     * @param inCreateTime
     *            创建时间
     * @param bookName
     *            书名
     * @param mode
     *            书的格式，可为空
     * @return
     */
    public static boolean insertDownload(Context context, int nType,
            String inId, String inPath, String inURL, String inSize, String inState,
            String inCreateTime, String bookName
            , String mode, String bookId, int displayType, int showNotification) {
        boolean bReturn = true;

        SQLiteDatabase pDb = context.openOrCreateDatabase("E-ZINE",
                Activity.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            // The mode argument lands in the type_name column and displayType in the mode column,
            // matching how addDownload passes getTypeName and getMode. DownloadSize is not listed,
            // so it stays NULL until updateDownload sets it.
            sql.append("insert into Download(Type,Id,Path,DownloadURL,Size,DownloadState,PostFileName,CreateTime,Name,type_name,bookID,mode,showNotification) values(");
            // Every value except showNotification is wrapped in single quotes after escapeSql
            // doubles embedded quotes. The Type column's INTEGER affinity turns the quoted number
            // back into an integer, which is why the other queries can compare Type='n'.
            sql.append("'");
            sql.append(nType).append("','");
            sql.append(escapeSql(inId)).append("','");
            sql.append(escapeSql(inPath)).append("','");
            sql.append(escapeSql(inURL)).append("','");
            sql.append(escapeSql(inSize)).append("','");
            sql.append(escapeSql(inState)).append("','");
            // PostFileName is always stored as the empty string, since escapeSql(null) returns "".
            sql.append(escapeSql(null)).append("','");
            sql.append(escapeSql(inCreateTime)).append("','");
            sql.append(escapeSql(bookName)).append("','");
            sql.append(escapeSql(mode)).append("','");
            sql.append(escapeSql(bookId)).append("','");
            sql.append(displayType).append("'");
            sql.append(",").append(showNotification).append("");
            sql.append(");");
            pDb.execSQL(sql.toString());
        } catch (Exception e) {
            Logger.error(e);
            bReturn = false;
        }

        // The connection is closed whether or not execSQL threw, because the catch does not
        // rethrow.
        pDb.close();
        return bReturn;
    }

    /**
     * 查询全部查询信息
     * 
     * @param context
     * @return
     */
    public static ArrayList<DownloadData> queryAllDownloads(Context context) {
        // Starting with an empty list means callers get an empty list, never null, when the table
        // is empty or an exception occurs.
        ArrayList<DownloadData> downloads = new ArrayList<DownloadData>(0);
        Cursor cursor = null;
        SQLiteDatabase pDb = null;
        try {
            pDb = context.openOrCreateDatabase("E-ZINE", Activity.MODE_PRIVATE,
                    null);

            cursor = pDb.rawQuery("select * from Download;", null);
            if (cursor != null) {
                // When moveToFirst returns false there are no rows, so both cursor and connection
                // are closed before the early return.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    pDb.close();
                    return downloads;
                }
                int resultCount = cursor.getCount();
                downloads = new ArrayList<DownloadData>(resultCount);
                // The loop runs getCount times and advances the cursor by hand on both the skip
                // path and the normal path, so each iteration must call moveToNext exactly once.
                for (int i = 0; i < resultCount; i++) {
                    // Rows whose DownloadState text is "2" (finished, per the state legend on
                    // insertDownload) are left out, so the list holds only unfinished records.
                    if (cursor.getString(5).equals("2")) {
                        cursor.moveToNext();
                        continue;
                    }
                    DownloadData data = new DownloadData();
                    // Indexes follow the table's column order: 0 Type, 1 Id, 2 Path, 3
                    // DownloadURL, 4 Size, 5 DownloadState, 6 DownloadSize, 10 Name, then the
                    // migrated 11 type_name, 12 bookID, 13 mode and 14 showNotification. Adding or
                    // reordering columns shifts these.
                    data.setType(cursor.getInt(0));
                    data.setTypeName(cursor.getString(11));
                    data.setBookId(cursor.getString(12));

                    data.setId(cursor.getString(1));
                    data.setDownloadUrl(cursor.getString(3));
                    data.setSize(cursor.getString(4));
                    data.setDownloadState(Integer.parseInt(cursor.getString(5)));
                    data.setName(cursor.getString(10));
                    data.setDownloadSize(cursor.getString(6));
                    data.setPath(cursor.getString(2));
                    data.setMode(cursor.getInt(13));
                    data.setShowNotification(cursor.getInt(14));
                    // Progress is a whole percentage computed in long: if parseSize yields 512 for
                    // the downloaded size and 2048 for the total, 512*100/2048 = 25. A zero total
                    // leaves progress unset instead of dividing by zero.
                    long downloadSize = StringUtil.parseSize(data.getDownloadSize());
                    long totalSize = StringUtil.parseSize(data.getSize());
                    if (totalSize != 0)
                        data.setProgress((int) (downloadSize * 100 / (totalSize)));
                    downloads.add(data);
                    cursor.moveToNext();
                }

                cursor.close();
                pDb.close();

            }
        } catch (Exception e) {
            // On failure the connection is closed and whatever entries were added before the
            // exception are still returned.
            if (pDb != null) {
                pDb.close();
            }
            Logger.error(e);
        }
        return downloads;

    }

    /**
     * 更新下载状态
     * 
     * @param context
     * @param type
     * @param id
     * @param downloadState
     * @return
     */
    public static boolean updateDownloadState(Context context, int type,
            String id, String downloadState) {
        boolean bReturn = true;

        SQLiteDatabase pDb = context.openOrCreateDatabase("E-ZINE",
                Activity.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            // downloadState is appended without quotes. DownloadState has text affinity, so a
            // numeric value is stored as text and still matches the "2" comparison in
            // queryAllDownloads. Failures return false without logging.
            sql.append("update  Download set DownloadState=");
            sql.append(downloadState).append(" where Type='");
            sql.append(type).append("' and Id='");
            sql.append(escapeSql(id)).append("';");
            pDb.execSQL(sql.toString());
        } catch (Exception e) {
            bReturn = false;
        } finally {
            pDb.close();
        }
        return bReturn;
    }

    /**
     * 更新下载路径
     * 
     * @param context
     * @param type
     * @param id
     * @param path
     * @return
     */
    public static boolean updateDownloadPath(Context context, int type,
            String id, String path) {
        boolean bReturn = true;

        SQLiteDatabase pDb = context.openOrCreateDatabase("E-ZINE",
                Activity.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            // Only Type and Id are matched; every matching row gets the new path, and zero matches
            // still returns true.
            sql.append("update  Download set Path='");
            sql.append(escapeSql(path)).append("' where Type='");
            sql.append(type).append("' and Id='");
            sql.append(escapeSql(id)).append("';");
            pDb.execSQL(sql.toString());
        } catch (Exception e) {
            bReturn = false;
        } finally {
            pDb.close();
        }
        return bReturn;
    }

    /**
     * 更新下载信息（状态，大小信息）
     * 
     * @param context
     * @param data
     * @return
     */
    public static boolean updateDownload(Context context, DownloadData data) {
        if (data != null) {
            SQLiteDatabase pDb = context.openOrCreateDatabase("E-ZINE",
                    Activity.MODE_PRIVATE, null);
            try {
                // Only DownloadSize, Size and DownloadState change, and the state is stored as
                // text like the other writers store it.
                ContentValues values = new ContentValues();
                values.put("DownloadSize", data.getDownloadSize());
                values.put("Size", data.getSize());
                values.put("DownloadState", Integer.toString(data.getDownloadState()));
                if (pDb != null && pDb.isOpen()) {

                    // The where arguments are bound, so the Id needs no escaping; Type is bound as
                    // text and compared through the column's INTEGER affinity.
                    pDb.update("Download", values,
                            "Type=? and Id=?",
                            new String[] {
                                    Integer.toString(data.getType()),
                                    data.getId()
                            });
                }
                // Returns true once this point is reached, even if no row matched; false comes
                // only from a null data or an exception.
                return true;
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (pDb != null && pDb.isOpen()) {
                    try {
                        pDb.close();
                    } catch (Exception e) {
                        Logger.verbose(e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * 更新是否显示通知
     * 
     * @param context
     * @param type
     * @param id
     * @param showNotification
     * @return
     */
    private static boolean updateShowNotification(Context context, int type,
            String id, int showNotification) {
        // Only resetDownload calls this. The flag is written quoted into an int column, whose
        // integer affinity stores it as a number.
        boolean bReturn = true;

        SQLiteDatabase pDb = context.openOrCreateDatabase("E-ZINE",
                Activity.MODE_PRIVATE, null);

        try {
            StringBuffer sql = new StringBuffer();
            sql.append("update  Download set showNotification='");
            sql.append(showNotification).append("' where Type='");
            sql.append(type).append("' and Id='");
            sql.append(escapeSql(id)).append("';");
            pDb.execSQL(sql.toString());
        } catch (Exception e) {
            bReturn = false;
        } finally {
            pDb.close();
        }
        return bReturn;
    }

    /**
     * 返回下载状态,没有下载返回-1，有下载但是文件没有,删除该条记录返回-1
     * 
     * @param context
     * @param nType
     * @param inId
     * @param InPath
     * @return
     */
    public static int checkDownloadState(final Context context,
            final int nType, final String inId, final String InPath) {
        int nReturn = 0;

        SQLiteDatabase pDb = context.openOrCreateDatabase("E-ZINE",
                Activity.MODE_PRIVATE, null);

        // Matches rows of this type whose Id or Path equals the given values; only the first row
        // returned is examined.
        Cursor cursor = pDb.rawQuery("select * from Download where Type='"
                + nType + "' and (Id='" + escapeSql(inId)
                + "' Or Path = '" + escapeSql(InPath)
                + "');", null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                pDb.close();
                return -1;
            }
            // download state
            String state = cursor.getString(5);
            // A NULL state leaves nReturn at 0, the waiting state.
            if (state != null) {
                nReturn = Integer.parseInt(state);
            }
            String filePath = cursor.getString(2);
            File downloadFile = new File(filePath);
            // A finished record (state 2) whose file no longer exists is deleted and reported as
            // -1; the delete matches Type and Id only, while the lookup also accepted a Path
            // match. Any other state is returned as stored, whether or not the file exists.
            if ((!downloadFile.exists()) && nReturn == 2) {
                StringBuffer sDelete = new StringBuffer();
                sDelete.append("Delete From Download Where ");
                sDelete.append("Type='").append(nType).append("'");
                sDelete.append(" and ");
                sDelete.append("Id='").append(escapeSql(inId)).append("';");
                pDb.execSQL(sDelete.toString());
                cursor.close();
                pDb.close();
                nReturn = -1;
            } else {
                cursor.close();
                pDb.close();
            }
        } else {
            pDb.close();
            nReturn = -1;
        }
        return nReturn;
    }

    /**
     * 查询下载路径
     * 
     * @param context
     * @param type
     * @param id
     * @return
     */
    public static String getDownloadPath(final Context context, final int type,
            final String id) {
        String path = null;
        Cursor cursor = null;
        SQLiteDatabase pDb = null;
        try {
            pDb = context.openOrCreateDatabase("E-ZINE", Activity.MODE_PRIVATE,
                    null);
            // Returns the Path column of the first row with this Type and Id, or null when none
            // exists or the query throws.
            cursor = pDb.rawQuery(
                    "select * from Download where Type='" + type + "' and Id='"
                            + escapeSql(id) + "';", null);
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    pDb.close();
                    return null;
                }
                path = cursor.getString(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes whatever is still open, so both the exception path and the
            // normal path end with connection and cursor closed; the open and closed checks skip
            // what the early return already closed.
            if (pDb != null && pDb.isOpen()) {
                try {
                    pDb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    /**
     * 删除下载记录
     * 
     * @param context
     * @param nType
     * @param inId
     * @param inPath
     * @return
     */
    public static boolean deleteDownload(final Context context,
            final int nType, final String inId, final String inPath) {
        boolean bReturn = true;

        SQLiteDatabase pDb = context.openOrCreateDatabase("E-ZINE",
                Activity.MODE_PRIVATE, null);

        try {
            StringBuffer sDelete = new StringBuffer();
            // Removes every row of this type whose Id or Path matches, so one call can delete
            // several records; a null argument becomes "" and then only matches rows holding an
            // empty value.
            sDelete.append("delete  from Download where ");
            sDelete.append("Type='").append(nType).append("'");
            sDelete.append(" and ");
            sDelete.append("(Id='").append(escapeSql(inId))
                    .append("'");
            sDelete.append(" Or ");
            sDelete.append("Path = '").append(escapeSql(inPath))
                    .append("');");
            pDb.execSQL(sDelete.toString());
        } catch (Exception e) {
            bReturn = false;
        }

        pDb.close();
        return bReturn;
    }

    /**
     * 删除书籍信息
     * 
     * @param inPath
     *            文件路径
     */
    public static boolean deleteBookByPath(Context context, String inPath) {
        boolean bReturn = true;
        SQLiteDatabase pDb = context.openOrCreateDatabase("E-ZINE",
                Activity.MODE_PRIVATE, null);
        try {
            StringBuffer sDelete = new StringBuffer();
            sDelete.append("delete  from T_BOOK");
            sDelete.append(" where ");
            sDelete.append("FILEPATH");
            // The path is trimmed and then matched against FILEPATH exactly; a null path throws
            // inside the try and returns false.
            sDelete.append("='").append(escapeSql(inPath.trim())).append("';");
            pDb.execSQL(sDelete.toString());
        } catch (Exception e) {
            bReturn = false;
        }
        pDb.close();
        return bReturn;
    }

    /**
     * 更新书籍对应的文件路径
     * 
     * @param oldFilePath
     * @param newFilePath
     */
    public static void updateBookFilePath(String oldFilePath, String newFilePath) {

        // Uses the application-wide context rather than a parameter; when either path is empty
        // there is nothing to do.
        if (TextUtils.isEmpty(oldFilePath) || TextUtils.isEmpty(newFilePath)) {
            return;
        }

        // 判断目录是否修改
        int i_old = oldFilePath.lastIndexOf('/');
        int i_new = newFilePath.lastIndexOf('/');
        // The parent directory is everything before the last '/', e.g. "/a/b/book.txt" gives
        // "/a/b".
        String old_path = oldFilePath.substring(0, i_old);
        String new_path = newFilePath.substring(0, i_new);
        boolean parent_path_equels = old_path.equals(new_path);

        SQLiteDatabase pDb = null;
        try {
            pDb = ApplicationInit.appContext.openOrCreateDatabase("E-ZINE",
                    Activity.MODE_PRIVATE, null);
            String update_sql;
            if (parent_path_equels
                    && (oldFilePath.toLowerCase(Locale.getDefault()).endsWith("")
                            || oldFilePath.toLowerCase(Locale.getDefault()).endsWith(""))) {
                // 如果目录不变，则全路径替换。
                update_sql = "update T_BOOK set "
                        + "filepath = '" + escapeSql(newFilePath) + "' "
                        + "where filepath = '" + escapeSql(oldFilePath) + "'";

            } else {
                // 如果目录改变，则部分替换。
                String replace_sql = "'" + escapeSql(newFilePath)
                        + "'||substr(filepath, " + (oldFilePath.length() + 1) + ", length(filepath))";

                // Every row whose path starts with oldFilePath keeps its tail and gets newFilePath
                // as its prefix: with old "/a/b" (length 4) and new "/c/d", "/a/b/x.txt" becomes
                // '/c/d' || substr('/a/b/x.txt', 5) = '/c/d' || '/x.txt' = "/c/d/x.txt".
                update_sql = "update T_BOOK set "
                        + "filepath = " + replace_sql + " "
                        + "where filepath like '" + escapeSql(oldFilePath) + "%'";
            }
            pDb.execSQL(update_sql);
        } catch (Exception e) {
            // Errors are only logged; the method has no return value to report them.
            Logger.error(e);
        } finally {
            if (pDb != null && pDb.isOpen()) {
                try {
                    pDb.close();
                } catch (Exception e) {
                    Logger.verbose(e);
                }
            }
        }
    }

    /**
     * Turns null into an empty string and doubles each single quote so the value can sit inside a
     * quoted SQL literal, e.g. it's becomes it''s.
     */
    private static String escapeSql(String str) {
        if (str == null) {
            return "";
        } else {
            if (str.indexOf("'") >= 0) {
                return str.replaceAll("'", "''");
            }
        }
        return str;
    }


    /**
     * 判断是否有未结束的下载任务
     * 
     * @return
     */
    public static boolean hasUnfinishedDownloads() {
        // Builds on queryAllDownloads, which already drops finished rows. States 0, 3 and 4
        // (waiting, paused, error by the insertDownload legend) count as unfinished, while state 1
        // (downloading) does not.
        List<DownloadData> donwloads = DownloadDatabase.queryAllDownloads(ApplicationInit.appContext);

        if (!donwloads.isEmpty()) {
            for (DownloadData data : donwloads) {
                if (data.getDownloadState() == 0 || data.getDownloadState() == 3
                        || data.getDownloadState() == 4) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 重置某一下载任务的通知显示标志。
     * 
     * @param data
     */
    public static void resetDownload(DownloadData data) {
        if (data == null) {
            return;
        }

        // The flag is cleared on the object first, so the database row and the object handed to
        // DownloadNotifier carry the same value.
        data.setShowNotification(0);
        updateShowNotification(ApplicationInit.appContext, data.getType(), data.getId(),
                data.getShowNotification());
        DownloadNotifier.getInstance().showNotification(data);
    }
}
