/*
 * Maps ReadingDurationBean objects to and from rows of one SQLite table, which has an
 * auto-increment key and an index on the book id. Four things follow the same sequence: the
 * Properties ordinals, the column order in createTable, the 1-based bind indexes and the cursor
 * offsets. bindValues writes an entity for insert or update, and the two readEntity methods
 * rebuild it from a cursor row. After an insert the base class passes the new row id to
 * updateKeyAfterInsert, which stores it on the entity.
 */
package com.qd.smreader.newreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qd.smreader.newreader.model.bean.ReadingDurationBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "READING_DURATION_BEAN". */
public class ReadingDurationBeanDao extends AbstractDao<ReadingDurationBean, Long> {

    /**
     * Must match the quoted table name used in createTable, dropTable and the index statement.
     */
    public static final String TABLENAME = "READING_DURATION_BEAN";

    /** Properties of entity ReadingDurationBean, for referencing column names. */
    public static class Properties {
        /**
         * The ordinal is the column's position in every read and write below. The id field maps to
         * the _id primary-key column, so the field name and the column name differ.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property bookIdProperty = new Property(1, String.class, "bookId", false, "BOOK_ID");
        /**
         * Primitive int properties are written every time and read without a null check, to match
         * their NOT NULL columns.
         */
        public final static Property enterChapterProperty = new Property(2, int.class, "enterChapter", false, "ENTER_CHAPTER");
        public final static Property enterChapterNameProperty = new Property(3, String.class, "enterChapterName", false, "ENTER_CHAPTER_NAME");
        public final static Property enterCharIndexProperty = new Property(4, int.class, "enterCharIndex", false, "ENTER_CHAR_INDEX");
        public final static Property exitChapterProperty = new Property(5, int.class, "exitChapter", false, "EXIT_CHAPTER");
        public final static Property exitChapterNameProperty = new Property(6, String.class, "exitChapterName", false, "EXIT_CHAPTER_NAME");
        public final static Property exitCharIndexProperty = new Property(7, int.class, "exitCharIndex", false, "EXIT_CHAR_INDEX");
        public final static Property enterTimeProperty = new Property(8, long.class, "enterTime", false, "ENTER_TIME");
        public final static Property exitTimeProperty = new Property(9, long.class, "exitTime", false, "EXIT_TIME");
        public final static Property finishProperty = new Property(10, int.class, "finish", false, "FINISH");
        /**
         * The boolean is stored as INTEGER 1 or 0 in UPLOADED; on read, any non-zero value means
         * true.
         */
        public final static Property uploadedProperty = new Property(11, boolean.class, "uploaded", false, "UPLOADED");
    }


    /**
     * DaoSession builds this with a cloned configuration that carries the session's identity
     * scope.
     */
    public ReadingDurationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // The column order here is the ordinal order of Properties. Reordering or inserting a
        // column shifts every bind index and cursor offset below, and it needs a schema version
        // bump in DaoMaster.
        String sql = "CREATE TABLE ";
        db.execSQL((new StringBuilder(sql)).append("\"READING_DURATION_BEAN\" (" + //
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
        // Builds CREATE INDEX IDX_READING_DURATION_BEAN_BOOK_ID ON READING_DURATION_BEAN
        // ("BOOK_ID" ASC); so queries filtered by book id can use the index.
        db.execSQL((new StringBuilder(sql)).append("IDX_").append("READING_DURATION_BEAN").append("_").append("BOOK_ID").append(" ON ").append("READING_DURATION_BEAN").append(" (").append("\"BOOK_ID\" ASC").append(");").toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS lets the drop run on a database that never had the table, as when
        // DevOpenHelper rebuilds the schema.
        String sql = "DROP TABLE IF EXISTS ";
        db.execSQL((new StringBuilder(sql)).append("\"READING_DURATION_BEAN\"").toString());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadingDurationBean entity) {
        // Statements are reused across entities. Clearing first makes any skipped nullable column
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so AUTOINCREMENT assigns the key on insert. A set
        // id writes that key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        // A null book id is stored as SQL NULL because the parameter stays cleared.
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        // The bind index is the ordinal plus one because statement parameters are 1-based. For
        // example, enterChapter has ordinal 2 and binds at 3.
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
        // uploaded true binds 1 and false binds 0, which readEntity turns back into a boolean with
        // getShort != 0.
        stmt.bindLong(12, entity.isUploaded() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadingDurationBean entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android statement. The two
        // overloads must be changed together.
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
    public final Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. It can be past 0 when a query
        // selects other columns first. A NULL key returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public final Long getKey(ReadingDurationBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    public final ReadingDurationBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+11 in ordinal order. Nullable Long and String
        // columns become null on SQL NULL, and the NOT NULL columns are read directly.
        ReadingDurationBean entity = new ReadingDurationBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.getInt(offset + 2), // enterChapter
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // enterChapterName
            cursor.getInt(offset + 4), // enterCharIndex
            cursor.getInt(offset + 5), // exitChapter
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // exitChapterName
            cursor.getInt(offset + 7), // exitCharIndex
            cursor.getLong(offset + 8), // enterTime
            cursor.getLong(offset + 9), // exitTime
            cursor.getInt(offset + 10), // finish
            cursor.getShort(offset + 11) != 0 // uploaded
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReadingDurationBean entity, long rowId) {
        // Receives the SQLite row id, which for this INTEGER PRIMARY KEY is the _id value. From
        // then on the entity carries a key for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final void readEntity(Cursor cursor, ReadingDurationBean entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets and
        // null handling as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnterChapter(cursor.getInt(offset + 2));
        entity.setEnterChapterName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnterCharIndex(cursor.getInt(offset + 4));
        entity.setExitChapter(cursor.getInt(offset + 5));
        entity.setExitChapterName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExitCharIndex(cursor.getInt(offset + 7));
        entity.setEnterTime(cursor.getLong(offset + 8));
        entity.setExitTime(cursor.getLong(offset + 9));
        entity.setFinish(cursor.getInt(offset + 10));
        entity.setUploaded(cursor.getShort(offset + 11) != 0);
    }

    @Override
    public final boolean hasKey(ReadingDurationBean entity) {
        // True once an id is set, whether by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type, with rows matched by the id key.
        return true;
    }
}
