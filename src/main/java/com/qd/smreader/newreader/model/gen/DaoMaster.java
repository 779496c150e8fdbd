package com.qd.smreader.newreader.model.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.a.d;
import org.greenrobot.greendao.b_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 2): knows all DAOs. */
public final class DaoMaster extends b_2 {

    /**
     * Creates all three tables on a fresh database; a new entity DAO must be added here as well as
     * in the upgrade and constructor lists.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.a.b {
        public OpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public final void a(org.greenrobot.greendao.a.a db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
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
        public final void a(org.greenrobot.greendao.a.a db, int oldVersion, int newVersion) {
            // Every upgrade discards all stored bookmarks, collected books and reading durations,
            // whatever the old and new versions are.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            BookmarkBeanDao.dropTable(db);
            CollectedBookBeanDao.dropTable(db);
            ReadingDurationBeanDao.dropTable(db);
            // Recreating right after dropping keeps the schema complete; dropping alone would
            // leave the database empty of tables.
            a(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new d(db));
    }

    private DaoMaster(org.greenrobot.greendao.a.a db) {
        super(db);
        // Registration must cover every DAO class, since DaoSession looks each one up by class and
        // gets null for a missing entry.
        a(BookmarkBeanDao.class);
        a(CollectedBookBeanDao.class);
        a(ReadingDurationBeanDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(a, IdentityScopeType.Session, c);
    }
}
