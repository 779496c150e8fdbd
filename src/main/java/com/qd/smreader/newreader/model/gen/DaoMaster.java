/*
 * Ties the greenDAO schema together for the three bean tables. The open helper creates the tables,
 * or rebuilds them, when SQLite opens the database file. A DaoMaster built on the opened database
 * registers each DAO's configuration, so newSession can hand out sessions that share those
 * configurations. The schema version given to the helper decides whether onUpgrade runs.
 */
package com.qd.smreader.newreader.model.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 2): knows all DAOs. */
public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Version stored in the database file. Raising it past a file's stored version makes
     * DevOpenHelper drop and recreate every table, which loses all rows.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * Base helper: a new database file gets all three tables, and upgrade handling is left to
     * subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public final void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            // Each DAO creates its own table and indexes. A new table needs a call here, a
            // dropTable call below and a registerDaoClass call in the constructor.
            BookmarkBeanDao.createTable(db);
            CollectedBookBeanDao.createTable(db);
            ReadingDurationBeanDao.createTable(db);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static final class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public final void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            BookmarkBeanDao.dropTable(db);
            CollectedBookBeanDao.dropTable(db);
            ReadingDurationBeanDao.dropTable(db);
            // Recreating after the drops leaves empty tables at the new version, and no rows are
            // carried over.
            onCreate(db);
        }
    }

    /**
     * Wraps a raw Android database in greenDAO's Database interface and delegates to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds the DaoConfig that sessions later clone from daoConfigMap.
        registerDaoClass(BookmarkBeanDao.class);
        registerDaoClass(CollectedBookBeanDao.class);
        registerDaoClass(ReadingDurationBeanDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Same as newSession() but with a caller-chosen identity scope, for example None to skip
     * object caching.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
