package com.qd.smreader.newreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qd.smreader.newreader.model.bean.ReadingDurationBean;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.e;

/** DAO for table "READING_DURATION_BEAN". */
public class ReadingDurationBeanDao extends a_2<ReadingDurationBean, Long> {

    /**
     * Table name shared by the CREATE, DROP and index statements below; renaming it without a
     * schema upgrade leaves the old table in place.
     */
    public static final String TABLENAME = "READING_DURATION_BEAN";

    /** Properties of entity ReadingDurationBean, for referencing column names. */
    public static class Properties {
        /**
         * Each ordinal must match the column's position in createTable, the bind index minus one,
         * and the cursor index read in b(Cursor); reordering one without the others shifts every
         * value.
         */
        public final static e idProperty = new e(0, Long.class, "id", true, "_id");
        public final static e bookIdProperty = new e(1, String.class, "bookId", false, "BOOK_ID");
        public final static e enterChapterProperty = new e(2, int.class, "enterChapter", false, "ENTER_CHAPTER");
        public final static e enterChapterNameProperty = new e(3, String.class, "enterChapterName", false, "ENTER_CHAPTER_NAME");
        public final static e enterCharIndexProperty = new e(4, int.class, "enterCharIndex", false, "ENTER_CHAR_INDEX");
        public final static e exitChapterProperty = new e(5, int.class, "exitChapter", false, "EXIT_CHAPTER");
        public final static e exitChapterNameProperty = new e(6, String.class, "exitChapterName", false, "EXIT_CHAPTER_NAME");
        public final static e exitCharIndexProperty = new e(7, int.class, "exitCharIndex", false, "EXIT_CHAR_INDEX");
        /**
         * Times are stored as long INTEGER columns; no unit is fixed here, so enter and exit must
         * use the same one for a duration to be their difference.
         */
        public final static e enterTimeProperty = new e(8, long.class, "enterTime", false, "ENTER_TIME");
        public final static e exitTimeProperty = new e(9, long.class, "exitTime", false, "EXIT_TIME");
        public final static e finishProperty = new e(10, int.class, "finish", false, "FINISH");
        /**
         * Stored as INTEGER 1 or 0 because SQLite has no boolean type.
         */
        public final static e uploadedProperty = new e(11, boolean.class, "uploaded", false, "UPLOADED");
    }


    public ReadingDurationBeanDao(org.greenrobot.greendao.b.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a db) {
        String sql = "CREATE TABLE ";
        // Only bookId and the two chapter names are nullable; every other column is NOT NULL,
        // matching the primitive getters that can never yield null.
        db.a((new StringBuilder(sql)).append("\"READING_DURATION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"ENTER_CHAPTER\" INTEGER NOT NULL ," + // 2: enterChapter
                "\"ENTER_CHAPTER_NAME\" TEXT," + // 3: enterChapterName
                "\"ENTER_CHAR_INDEX\" INTEGER NOT NULL ," + // 4: enterCharIndex
                "\"EXIT_CHAPTER\" INTEGER NOT NULL ," + // 5: exitChapter
                "\"EXIT_CHAPTER_NAME\" TEXT," + // 6: exitChapterName
                "\"EXIT_CHAR_INDEX\" INTEGER NOT NULL ," + // 7: exitCharIndex
                "\"ENTER_TIME\" INTEGER NOT NULL ," + // 8: enterTime
                "\"EXIT_TIME\" INTEGER NOT NULL ," + // 9: exitTime
                "\"FINISH\" INTEGER NOT NULL ," + // 10: finish
                "\"UPLOADED\" INTEGER NOT NULL );").toString());
        // Add Indexes
        sql = "CREATE INDEX ";
        // Index on BOOK_ID keeps per-book lookups from scanning the whole table.
        db.a((new StringBuilder(sql)).append("IDX_").append("READING_DURATION_BEAN").append("_").append("BOOK_ID").append(" ON ").append("READING_DURATION_BEAN").append(" (").append("\"BOOK_ID\" ASC").append(");").toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a db) {
        String sql = "DROP TABLE IF EXISTS ";
        db.a((new StringBuilder(sql)).append("\"READING_DURATION_BEAN\"").toString());
    }

    /** @inheritdoc */
    @Override
    protected final void a(org.greenrobot.greendao.a.c stmt, ReadingDurationBean entity) {
        // Bindings are cleared first so a null field leaves its slot NULL instead of keeping the
        // previous entity's value.
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, and AUTOINCREMENT then assigns the next row id on
            // insert.
            stmt.a(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.a(2, bookId);
        }
        stmt.a(3, entity.getEnterChapter());
 
        String enterChapterName = entity.getEnterChapterName();
        if (enterChapterName != null) {
            stmt.a(4, enterChapterName);
        }
        stmt.a(5, entity.getEnterCharIndex());
        stmt.a(6, entity.getExitChapter());
 
        String exitChapterName = entity.getExitChapterName();
        if (exitChapterName != null) {
            stmt.a(7, exitChapterName);
        }
        stmt.a(8, entity.getExitCharIndex());
        stmt.a(9, entity.getEnterTime());
        stmt.a(10, entity.getExitTime());
        stmt.a(11, entity.getFinish());
        // Bind positions are 1-based, one above the property ordinal: uploaded is ordinal 11, so
        // slot 12.
        stmt.a(12, entity.isUploaded() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void a(SQLiteStatement stmt, ReadingDurationBean entity) {
        // Same binding order as the wrapped-statement overload; the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        stmt.bindLong(3, entity.getEnterChapter());
 
        String enterChapterName = entity.getEnterChapterName();
        if (enterChapterName != null) {
            stmt.bindString(4, enterChapterName);
        }
        stmt.bindLong(5, entity.getEnterCharIndex());
        stmt.bindLong(6, entity.getExitChapter());
 
        String exitChapterName = entity.getExitChapterName();
        if (exitChapterName != null) {
            stmt.bindString(7, exitChapterName);
        }
        stmt.bindLong(8, entity.getExitCharIndex());
        stmt.bindLong(9, entity.getEnterTime());
        stmt.bindLong(10, entity.getExitTime());
        stmt.bindLong(11, entity.getFinish());
        stmt.bindLong(12, entity.isUploaded() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public final Long a(Cursor cursor) {
        // Column 0 is _id; a NULL there yields a null key, not 0.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /** @inheritdoc */
    @Override
    public final Long a(ReadingDurationBean entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    public final ReadingDurationBean b(Cursor cursor) {
        // Constructor argument order must follow the column ordinals 0 to 11.
        ReadingDurationBean entity = new ReadingDurationBean( //
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // bookId
            cursor.getInt(2), // enterChapter
            cursor.isNull(3) ? null : cursor.getString(3), // enterChapterName
            cursor.getInt(4), // enterCharIndex
            cursor.getInt(5), // exitChapter
            cursor.isNull(6) ? null : cursor.getString(6), // exitChapterName
            cursor.getInt(7), // exitCharIndex
            cursor.getLong(8), // enterTime
            cursor.getLong(9), // exitTime
            cursor.getInt(10), // finish
            cursor.getShort(11) != 0 // uploaded
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long a(ReadingDurationBean entity, long rowId) {
        // After insert the generated row id is copied back so the entity can be updated or deleted
        // by key later.
        entity.setId(rowId);
        return rowId;
    }
}
