/*
 * Maps BookmarkBean entities to the BOOKMARK_BEAN SQLite table for greenDAO, keyed by an
 * auto-incremented Long id. Properties fixes each field's ordinal. That ordinal is the cursor
 * column offset in readEntity and one less than the statement parameter index in bindValues, so
 * these must move together with the CREATE TABLE column order. Inserts bind the entity, and
 * updateKeyAfterInsert writes the new row id back onto it.
 */
package com.qd.smreader.newreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qd.smreader.newreader.model.bean.BookmarkBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOKMARK_BEAN".
*/
public class BookmarkBeanDao extends AbstractDao<BookmarkBean, Long> {

    /**
     * Same name that createTable and dropTable spell out literally in their SQL.
     */
    public static final String TABLENAME = "BOOKMARK_BEAN";

    /**
     * Properties of entity BookmarkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. id maps to _id and is the only key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property ChapterName = new Property(3, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * The int and long properties match NOT NULL columns, which is why readEntity reads them
         * without a null check.
         */
        public final static Property ChapterIndex = new Property(5, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property StartCharIndex = new Property(6, int.class, "startCharIndex", false, "START_CHAR_INDEX");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Percent = new Property(8, int.class, "percent", false, "PERCENT");
    }


    public BookmarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        String constraint = "";
        // _id as INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite pick a fresh id when none is bound.
        // The string columns accept NULL, while the numeric ones do not.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"BOOK_NAME\" TEXT," + // 2: bookName
                "\"CHAPTER_NAME\" TEXT," + // 3: chapterName
                "\"CONTENT\" TEXT," + // 4: content
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 5: chapterIndex
                "\"START_CHAR_INDEX\" INTEGER NOT NULL ," + // 6: startCharIndex
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"PERCENT\" INTEGER NOT NULL );"); // 8: percent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS keeps the call from failing when the table is absent.
        String sql = "DROP TABLE IF EXISTS \"BOOKMARK_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookmarkBean entity) {
        // clearBindings resets every parameter to NULL, so a null field skipped below stores NULL
        // rather than a value left over from an earlier bind on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(4, chapterName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // Primitive fields are always bound at ordinal + 1; for example, chapterIndex has ordinal
        // 5 and goes to parameter 6.
        stmt.bindLong(6, entity.getChapterIndex());
        stmt.bindLong(7, entity.getStartCharIndex());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getPercent());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookmarkBean entity) {
        // Binds exactly as the SQLiteStatement overload does, for greenDAO's Database wrapper, so
        // both overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(4, chapterName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getChapterIndex());
        stmt.bindLong(7, entity.getStartCharIndex());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getPercent());
    }

    /** @inheritdoc */
    @Override
    public final Long getKey(BookmarkBean entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final Long updateKeyAfterInsert(BookmarkBean entity, long rowId) {
        // Copies the SQLite row id onto the entity, so hasKey is true for it afterwards and later
        // updates target this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public final BookmarkBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull, so a missing id or string comes back as null
        // instead of zero or a value. offset lets the row start partway into a wider cursor.
        BookmarkBean entity = new BookmarkBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // chapterIndex
            cursor.getInt(offset + 6), // startCharIndex
            cursor.getLong(offset + 7), // createTime
            cursor.getInt(offset + 8) // percent
        );
        return entity;
    }
     

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Refills an existing instance in place, using the same column layout as the constructor form
     * above.
     */
    @Override
    public final void readEntity(Cursor cursor, BookmarkBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterIndex(cursor.getInt(offset + 5));
        entity.setStartCharIndex(cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setPercent(cursor.getInt(offset + 8));
    }

    @Override
    public final boolean hasKey(BookmarkBean entity) {
        // An entity whose id is still null counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
