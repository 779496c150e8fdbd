/*
 * Keeps per-file reading data in a local SQLite database: chapter marks, a split state for each
 * chapter, online book info, and a hint table. openDatabase must run first to set db. Most methods
 * then return false or null when db is null and swallow SQL errors, reporting only a boolean.
 * Values are escaped with ReaderServiceStub.escapeSql and joined into the SQL text, except in
 * renamePath, which binds them as arguments. The begin, end and set-successful wrappers track a
 * single transaction with a flag, and renamePath uses them so the chapter and split-state updates
 * are applied together.
 */
package com.qd.smreader.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qd.smreader.ApplicationInit;
import com.qd.smreaderlib.util.Logger;

public final class ChapterDatabase {
    /**
     * Set by openDatabase. It can be non-null even when openDatabase returned false, if a CREATE
     * TABLE failed after the open succeeded.
     */
    public SQLiteDatabase db = null;
    private final String dbName = "myChapterDB";
    private final String chapterTable = "chapter";
    private final String splitStateTable = "chaptersplitstate";
    private final String bookInfoTable = "book_info_online";
    private final String hintTable = "ro_book_is_hint";
    /**
     * Reused by insertChapter, which empties it before building each statement.
     */
    private StringBuffer sqlBuffer = new StringBuffer(1024);
    /**
     * True between beginTransaction and endTransaction; it stops a second begin from opening a
     * nested transaction.
     */
    private boolean inTransaction = false;

    /**
     * Opens or creates the database with mode 0 (Context.MODE_PRIVATE) and creates any of the four
     * tables that are missing. Any exception returns false.
     */
    public final synchronized boolean openDatabase(Context context) {
        try {
            this.db = context.openOrCreateDatabase(this.dbName, 0, null);
            this.db.execSQL("CREATE TABLE IF NOT EXISTS " + this.chapterTable
                    + " (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
                    + "MarkExcursion long,SectOffset int,ChapterName VARCHAR,Percentum int);");
            this.db.execSQL("CREATE TABLE IF NOT EXISTS " + this.splitStateTable
                    + " (AbsoluteFileName VARCHAR," + "ChapterName VARCHAR,State int,SplitNum int);");
            this.db.execSQL("CREATE TABLE IF NOT EXISTS " + this.bookInfoTable
                    + " (AbsoluteFileName VARCHAR," + "ChapterName VARCHAR,bookid VARCHAR,bookName VARCHAR,chapterindex int);");

            this.db.execSQL("CREATE TABLE IF NOT EXISTS " + this.hintTable
                    + " (AbsoluteFileName VARCHAR,bookid VARCHAR, isHint int, Reserved_1 int, Reserved_2 VARCHAR);");

            // The version is set to 0 on every open, so the logged value is 0.
            this.db.setVersion(0);
            Logger.info("dbversion=" + this.db.getVersion());

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing while a transaction is already tracked, so a second call before endTransaction
     * does not nest.
     */
    public final void beginTransaction() {
        if (this.db != null && !this.inTransaction) {
            this.db.beginTransaction();
            this.inTransaction = true;
        }
    }

    /**
     * Without a prior setTransactionSuccessful, Android rolls the transaction back here.
     */
    public final void endTransaction() {
        if (this.db != null && this.inTransaction) {
            this.db.endTransaction();
            this.inTransaction = false;
        }
    }

    /**
     * Only marks the transaction; the flag stays set, and endTransaction must still be called to
     * commit.
     */
    public final void setTransactionSuccessful() {
        if (this.db != null && this.inTransaction) {
            this.db.setTransactionSuccessful();
        }
    }

    /**
     * Sets State for the matching rows and, when state is 1, also SplitNum. When state is 2, it
     * checks the book info for this file and chapter. If no row matches, nothing is inserted and
     * the result is still true. An error in the state-2 lookup is logged and also still returns
     * true.
     */
    public final boolean updateSplitState(String fileName, String chapterName, int state, int splitNum) {
        if (this.db != null) {
            try {
                this.db.execSQL("update " + this.splitStateTable + " set State=" + state + " where AbsoluteFileName='"
                        + ReaderServiceStub.escapeSql(fileName) + "' and ChapterName='" + ReaderServiceStub.escapeSql(chapterName) + "';");
                if (state == 1) {
                    this.db.execSQL("update " + this.splitStateTable + " set SplitNum=" + splitNum
                            + " where AbsoluteFileName='" + ReaderServiceStub.escapeSql(fileName) + "' and ChapterName='"
                            + ReaderServiceStub.escapeSql(chapterName) + "';");
                }
                if (state == 2) {
                    Cursor cursor = null;
                    try {
                        cursor = queryBookInfo(fileName, chapterName);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            // In a select * on the book info table, column 4 is chapterindex. Only
                            // the first matching row is checked, and a -1 there deletes this
                            // chapter's book info.
                            if (cursor.getInt(4) == -1) {
                                deleteBookInfo(fileName, chapterName);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns State (column 2) of the first matching row. It returns -1 when no row matches or on
     * any error, including when db is null, because the resulting exception is caught.
     */
    public final int getSplitState(String fileName, String chapterName) {
        Cursor cursor = null;
        int state = -1;
        try {
            cursor = this.db.rawQuery("select * from " + this.splitStateTable
                    + " where AbsoluteFileName='" + ReaderServiceStub.escapeSql(fileName) + "' and ChapterName='"
                    + ReaderServiceStub.escapeSql(chapterName) + "';", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                state = cursor.getInt(2);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * Inserts State 0 and leaves SplitNum NULL. It does not check for an existing row, so repeated
     * calls add duplicates, and getSplitState reads the first one.
     */
    public final boolean insertSplitState(String fileName, String chapterName) {

        if (this.db != null) {
            try {
                this.db.execSQL("insert into " + this.splitStateTable
                        + "(AbsoluteFileName,ChapterName,State)values('"
                        + ReaderServiceStub.escapeSql(fileName) + "','"
                        + ReaderServiceStub.escapeSql(chapterName) + "',0);");
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * displayName is stored in MarkPlace, position in MarkExcursion, and SectOffset is always 0.
     * For example, ("/a.txt", "Ch 1", 1024, "c1", 50) builds values('/a.txt','Ch
     * 1',1024,0,50,'c1').
     */
    public final boolean insertChapter(String fileName, String displayName, long position, String chapterName,
                                       int percentum) {
        if (this.db != null) {
            try {
                sqlBuffer.delete(0, sqlBuffer.length());
                sqlBuffer.append("insert into ");
                sqlBuffer.append(this.chapterTable);
                sqlBuffer
                        .append("(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName)");
                sqlBuffer.append("values('");
                sqlBuffer.append(ReaderServiceStub.escapeSql(fileName));
                sqlBuffer.append("','");
                sqlBuffer.append(ReaderServiceStub.escapeSql(displayName));
                sqlBuffer.append("',");
                sqlBuffer.append(position);
                sqlBuffer.append(",");
                sqlBuffer.append(0);
                sqlBuffer.append(",");
                sqlBuffer.append(percentum);
                sqlBuffer.append(",'");
                sqlBuffer.append(ReaderServiceStub.escapeSql(chapterName));
                sqlBuffer.append("');");
                this.db.execSQL(sqlBuffer.toString());
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Removes every chapter row of the file. Returns false only when db is null or the SQL fails.
     */
    public final boolean deleteChapters(String fileName) {
        if (this.db != null) {
            try {
                this.db.execSQL("delete  from " + this.chapterTable + " where AbsoluteFileName='"
                        + ReaderServiceStub.escapeSql(fileName) + "';");
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Removes every split-state row of the file.
     */
    public final boolean deleteSplitStates(String fileName) {
        if (this.db != null) {
            try {
                this.db.execSQL("delete  from " + this.splitStateTable + " where AbsoluteFileName='"
                        + ReaderServiceStub.escapeSql(fileName) + "';");
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Issues the same delete on the chapter table as deleteChapters.
     */
    public final boolean deleteChapterRows(String fileName) {
        if (this.db != null) {
            try {
                this.db.execSQL("delete  from " + this.chapterTable + " where AbsoluteFileName='"
                        + ReaderServiceStub.escapeSql(fileName) + "';");
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Closes only an open database and logs errors. db is not reset to null, so later calls fail
     * in SQL and return false.
     */
    public final void close() {
        if (this.db != null && this.db.isOpen()) {
            try {
                this.db.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Returns an open cursor that the caller must close, or null when db is null or the query
     * fails. A null chapName selects every chapter of the file.
     */
    public final Cursor queryChapters(String fileName, String chapName) {
        if (this.db != null) {
            try {
                String sql = "select * from " + this.chapterTable + " where AbsoluteFileName='"
                        + ReaderServiceStub.escapeSql(fileName) + "'";
                if (chapName != null) {
                    // The clause follows the closing quote directly; SQLite ends the string token
                    // there, so no space is needed before "and".
                    sql = sql + "and ChapterName='" + ReaderServiceStub.escapeSql(chapName) + "'";
                }
                return this.db.rawQuery(sql, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Works like queryChapters, but on the book info table. It is used only by updateSplitState.
     */
    private Cursor queryBookInfo(String fileName, String chapName) {
        if (this.db != null) {
            try {
                String sql = "select * from " + this.bookInfoTable + " where AbsoluteFileName='"
                        + ReaderServiceStub.escapeSql(fileName) + "'";
                if (chapName != null) {
                    sql = sql + "and ChapterName='" + ReaderServiceStub.escapeSql(chapName) + "'";
                }
                return this.db.rawQuery(sql, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null chapName deletes every book info row of the file.
     */
    private boolean deleteBookInfo(String fileName, String chapName) {
        if (this.db != null) {
            try {
                if (chapName != null) {
                    this.db.execSQL("delete  from " + this.bookInfoTable + " where AbsoluteFileName='"
                            + ReaderServiceStub.escapeSql(fileName) + "' and ChapterName='"
                            + ReaderServiceStub.escapeSql(chapName) + "';");
                } else {
                    this.db.execSQL("delete  from " + this.bookInfoTable + " where AbsoluteFileName='"
                            + ReaderServiceStub.escapeSql(fileName) + "';");
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Renames stored paths in the chapter and split-state tables. The book info and hint tables
     * are left unchanged. Opens the database with the application context when it is not open, and
     * closes it again at the end in that case.
     */
    public final boolean renamePath(String oldPath, String newPath, boolean isFile) {
        boolean closeFlag = false;
        if ((this.db == null) || (!this.db.isOpen())) {
            closeFlag = true;
            // The result is not checked; the db null test below skips the work if opening failed.
            openDatabase(ApplicationInit.appContext);
        }
        if (this.db != null) {
            try {
                // If a transaction is already tracked, this call does nothing, and the
                // endTransaction in finally then ends that outer transaction.
                beginTransaction();

                if (isFile) {
                    String sql = "update " + this.chapterTable + " set AbsoluteFileName=?"
                            + "where AbsoluteFileName =?";
                    this.db.execSQL(sql, new Object[]{newPath, oldPath});
                    sql = "update " + this.splitStateTable + " set AbsoluteFileName=?"
                            + "where AbsoluteFileName =?";

                    this.db.execSQL(sql, new Object[]{newPath, oldPath});
                } else {
                    // Replace the old directory prefix of every entry below it with the new directory
                    String sql = "update " + this.chapterTable + " set AbsoluteFileName=?"
                            + "||substr(AbsoluteFileName, " + (oldPath.length() + 1) + ", "
                            + "length(AbsoluteFileName)) " + " where AbsoluteFileName like ?";

                    this.db.execSQL(sql, new Object[]{newPath, oldPath + "/%"});

                    sql = "update " + this.splitStateTable + " set AbsoluteFileName=?" + "||substr("
                            + "AbsoluteFileName, " + (oldPath.length() + 1) + ", length(AbsoluteFileName)) "
                            + "where AbsoluteFileName like ?";

                    this.db.execSQL(sql, new Object[]{newPath, oldPath + "/%"});
                }
                // Reached only when both updates succeeded. An exception skips this call, so
                // endTransaction rolls both back.
                setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                endTransaction();
                // Closes only a database that this call opened itself, leaving a caller's open
                // database as it was.
                if (closeFlag) {
                    this.db.close();
                }
            }
        }
        return false;
    }
}
