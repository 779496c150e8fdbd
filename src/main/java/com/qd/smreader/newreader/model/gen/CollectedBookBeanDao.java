/*
 * Maps CollectedBookBean to the COLLECTED_BOOK_BEAN table for greenDAO, using the bookId string
 * supplied on the entity as primary key rather than a generated row id. Twenty-one columns follow
 * the Properties ordinals 0 to 20. bindValues binds each at ordinal + 1, and readEntity reads each
 * at offset + ordinal, so the CREATE TABLE order, both bind methods and both read methods must
 * change together. Booleans are stored as 1 or 0. altReadUrl, siteId, resType, freeType and
 * chapters are never bound or read, so a bean loaded here has them unset.
 */
package com.qd.smreader.newreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLLECTED_BOOK_BEAN".
*/
public class CollectedBookBeanDao extends AbstractDao<CollectedBookBean, String> {

    public static final String TABLENAME = "COLLECTED_BOOK_BEAN";

    /**
     * Properties of entity CollectedBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * bookId is the only primary-key property and is a String, matching the String key type of
         * the AbstractDao.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property CoverUrl = new Property(3, String.class, "coverUrl", false, "COVER_URL");
        public final static Property ReadUrl = new Property(4, String.class, "readUrl", false, "READ_URL");
        public final static Property Introduction = new Property(5, String.class, "introduction", false, "INTRODUCTION");
        public final static Property AbsolutePath = new Property(6, String.class, "absolutePath", false, "ABSOLUTE_PATH");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        /**
         * The boolean properties live in INTEGER columns as 1 or 0.
         */
        public final static Property IsLocal = new Property(8, boolean.class, "isLocal", false, "IS_LOCAL");
        public final static Property LastRead = new Property(9, long.class, "lastRead", false, "LAST_READ");
        public final static Property ChapterName = new Property(10, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterIndex = new Property(11, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property PagePos = new Property(12, int.class, "pagePos", false, "PAGE_POS");
        public final static Property PageStartCharIndex = new Property(13, int.class, "pageStartCharIndex", false, "PAGE_START_CHAR_INDEX");
        public final static Property UpdateTime = new Property(14, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ChapterNum = new Property(15, int.class, "chapterNum", false, "CHAPTER_NUM");
        public final static Property NewChapterCount = new Property(16, int.class, "newChapterCount", false, "NEW_CHAPTER_COUNT");
        public final static Property Finish = new Property(17, boolean.class, "finish", false, "FINISH");
        public final static Property LastChapterName = new Property(18, String.class, "lastChapterName", false, "LAST_CHAPTER_NAME");
        public final static Property IsChapterAutoBuy = new Property(19, boolean.class, "isChapterAutoBuy", false, "IS_CHAPTER_AUTO_BUY");
        public final static Property IsBatchAutoBuy = new Property(20, boolean.class, "isBatchAutoBuy", false, "IS_BATCH_AUTO_BUY");
    }


    public CollectedBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        String constraint = "";
        // BOOK_ID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects an insert with a null bookId and
        // a plain insert with an existing bookId violates the key. Every numeric and flag column
        // is NOT NULL as well.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTED_BOOK_BEAN\" (" +
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"AUTHOR\" TEXT," + // 2: author
                "\"COVER_URL\" TEXT," + // 3: coverUrl
                "\"READ_URL\" TEXT," + // 4: readUrl
                "\"INTRODUCTION\" TEXT," + // 5: introduction
                "\"ABSOLUTE_PATH\" TEXT," + // 6: absolutePath
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"IS_LOCAL\" INTEGER NOT NULL ," + // 8: isLocal
                "\"LAST_READ\" INTEGER NOT NULL ," + // 9: lastRead
                "\"CHAPTER_NAME\" TEXT," + // 10: chapterName
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 11: chapterIndex
                "\"PAGE_POS\" INTEGER NOT NULL ," + // 12: pagePos
                "\"PAGE_START_CHAR_INDEX\" INTEGER NOT NULL ," + // 13: pageStartCharIndex
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 14: updateTime
                "\"CHAPTER_NUM\" INTEGER NOT NULL ," + // 15: chapterNum
                "\"NEW_CHAPTER_COUNT\" INTEGER NOT NULL ," + // 16: newChapterCount
                "\"FINISH\" INTEGER NOT NULL ," + // 17: finish
                "\"LAST_CHAPTER_NAME\" TEXT," + // 18: lastChapterName
                "\"IS_CHAPTER_AUTO_BUY\" INTEGER NOT NULL ," + // 19: isChapterAutoBuy
                "\"IS_BATCH_AUTO_BUY\" INTEGER NOT NULL );"); // 20: isBatchAutoBuy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS keeps the call from failing when the table is absent.
        String sql = "DROP TABLE IF EXISTS \"COLLECTED_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectedBookBean entity) {
        // clearBindings resets every parameter to NULL, so a null string skipped below stores NULL
        // instead of a value left over from an earlier bind on the same statement.
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            // A null bookId stays unbound, which means NULL, and the NOT NULL key column refuses
            // it.
            stmt.bindString(1, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(4, coverUrl);
        }
 
        // Only readUrl is persisted, not altReadUrl, so the URL-derived getters on a loaded bean
        // work from this value alone.
        String readUrl = entity.getReadUrl();
        if (readUrl != null) {
            stmt.bindString(5, readUrl);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(6, introduction);
        }
 
        String absolutePath = entity.getAbsolutePath();
        if (absolutePath != null) {
            stmt.bindString(7, absolutePath);
        }
        // createTime has ordinal 7 and so binds at parameter 8. Each primitive is bound
        // unconditionally.
        stmt.bindLong(8, entity.getCreateTime());
        // true becomes 1 and false becomes 0, the form that readEntity decodes with getShort != 0.
        stmt.bindLong(9, entity.isLocal() ? 1L: 0L);
        stmt.bindLong(10, entity.getLastRead());
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(11, chapterName);
        }
        // chapterIndex, pagePos and pageStartCharIndex save the reading position as three ints at
        // parameters 12 to 14.
        stmt.bindLong(12, entity.getChapterIndex());
        stmt.bindLong(13, entity.getPagePos());
        stmt.bindLong(14, entity.getPageStartCharIndex());
        stmt.bindLong(15, entity.getUpdateTime());
        stmt.bindLong(16, entity.getChapterNum());
        stmt.bindLong(17, entity.getNewChapterCount());
        stmt.bindLong(18, entity.isFinish() ? 1L: 0L);
 
        String lastChapterName = entity.getLastChapterName();
        if (lastChapterName != null) {
            stmt.bindString(19, lastChapterName);
        }
        // The two auto-buy flags are the final parameters, 20 and 21, matching ordinals 19 and 20.
        stmt.bindLong(20, entity.isChapterAutoBuy() ? 1L: 0L);
        stmt.bindLong(21, entity.isBatchAutoBuy() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectedBookBean entity) {
        // Binds exactly as the SQLiteStatement overload does, for greenDAO's Database wrapper, so
        // both overloads must change together.
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(4, coverUrl);
        }
 
        String readUrl = entity.getReadUrl();
        if (readUrl != null) {
            stmt.bindString(5, readUrl);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(6, introduction);
        }
 
        String absolutePath = entity.getAbsolutePath();
        if (absolutePath != null) {
            stmt.bindString(7, absolutePath);
        }
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.isLocal() ? 1L: 0L);
        stmt.bindLong(10, entity.getLastRead());
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(11, chapterName);
        }
        stmt.bindLong(12, entity.getChapterIndex());
        stmt.bindLong(13, entity.getPagePos());
        stmt.bindLong(14, entity.getPageStartCharIndex());
        stmt.bindLong(15, entity.getUpdateTime());
        stmt.bindLong(16, entity.getChapterNum());
        stmt.bindLong(17, entity.getNewChapterCount());
        stmt.bindLong(18, entity.isFinish() ? 1L: 0L);
 
        String lastChapterName = entity.getLastChapterName();
        if (lastChapterName != null) {
            stmt.bindString(19, lastChapterName);
        }
        stmt.bindLong(20, entity.isChapterAutoBuy() ? 1L: 0L);
        stmt.bindLong(21, entity.isBatchAutoBuy() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public final String getKey(CollectedBookBean entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getBookId() : null;
    }

    @Override
    protected final String updateKeyAfterInsert(CollectedBookBean entity, long rowId) {
        // The row id is ignored: the key is the bookId already on the entity, so nothing is
        // written back after an insert.
        return entity.getBookId(); 
    }

    /** @inheritdoc */
    @Override
    public final CollectedBookBean readEntity(Cursor cursor, int offset) {
        // Builds the bean through the 21-argument constructor in ordinal order. altReadUrl,
        // siteId, freeType and chapters stay null and resType stays -1, so getSiteId, getFreeType
        // and getResType fall back to readUrl. Any non-zero flag column reads as true.
        CollectedBookBean entity = new CollectedBookBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coverUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // readUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // introduction
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // absolutePath
            cursor.getLong(offset + 7), // createTime
            cursor.getShort(offset + 8) != 0, // isLocal
            cursor.getLong(offset + 9), // lastRead
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chapterName
            cursor.getInt(offset + 11), // chapterIndex
            cursor.getInt(offset + 12), // pagePos
            cursor.getInt(offset + 13), // pageStartCharIndex
            cursor.getLong(offset + 14), // updateTime
            cursor.getInt(offset + 15), // chapterNum
            cursor.getInt(offset + 16), // newChapterCount
            cursor.getShort(offset + 17) != 0, // finish
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lastChapterName
            cursor.getShort(offset + 19) != 0, // isChapterAutoBuy
            cursor.getShort(offset + 20) != 0 // isBatchAutoBuy
        );
        return entity;
    }
     

    @Override
    public final String readKey(Cursor cursor, int offset) {
        // Reads only the bookId column at offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Overwrites an existing instance in place. Fields without a column, such as altReadUrl and
     * chapters, keep whatever the instance already held.
     */
    @Override
    public final void readEntity(Cursor cursor, CollectedBookBean entity, int offset) {
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIntroduction(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAbsolutePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        // Uses setLocal rather than markLocal, so a stored 0 can clear the flag on a reused
        // instance.
        entity.setLocal(cursor.getShort(offset + 8) != 0);
        entity.setLastRead(cursor.getLong(offset + 9));
        entity.setChapterName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChapterIndex(cursor.getInt(offset + 11));
        entity.setPagePos(cursor.getInt(offset + 12));
        entity.setPageStartCharIndex(cursor.getInt(offset + 13));
        entity.setUpdateTime(cursor.getLong(offset + 14));
        entity.setChapterNum(cursor.getInt(offset + 15));
        entity.setNewChapterCount(cursor.getInt(offset + 16));
        entity.setFinish(cursor.getShort(offset + 17) != 0);
        entity.setLastChapterName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setChapterAutoBuy(cursor.getShort(offset + 19) != 0);
        entity.setBatchAutoBuy(cursor.getShort(offset + 20) != 0);
    }

    @Override
    public final boolean hasKey(CollectedBookBean entity) {
        // An entity without a bookId counts as having no key.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to run updates for this entity, matched by its bookId key.
        return true;
    }
}
