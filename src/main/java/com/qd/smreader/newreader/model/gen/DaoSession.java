/*
 * Gives one place to get the three bean DAOs for a database, each with its own identity scope. The
 * constructor copies each DAO configuration from the map DaoMaster supplies and sets its identity
 * scope. It then builds the DAO on that copy and registers it by entity class, so the generic
 * session calls find the right DAO.
 */
package com.qd.smreader.newreader.model.gen;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.bean.ReadingDurationBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookmarkBeanDaoConfig;
    private final DaoConfig collectedBookBeanDaoConfig;
    private final DaoConfig readingDurationBeanDaoConfig;

    private final BookmarkBeanDao bookmarkBeanDao;
    private final CollectedBookBeanDao collectedBookBeanDao;
    private final ReadingDurationBeanDao readingDurationBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        super(db);

        // Cloning keeps the identity scope set here on this session's copy, so the master's shared
        // configuration and other sessions are untouched. A map without this key throws
        // NullPointerException here.
        bookmarkBeanDaoConfig = map.get(BookmarkBeanDao.class).clone();
        bookmarkBeanDaoConfig.initIdentityScope(type);

        collectedBookBeanDaoConfig = map.get(CollectedBookBeanDao.class).clone();
        collectedBookBeanDaoConfig.initIdentityScope(type);

        readingDurationBeanDaoConfig = map.get(ReadingDurationBeanDao.class).clone();
        readingDurationBeanDaoConfig.initIdentityScope(type);

        // The DAOs hold this session, so they use its identity scope and cannot be shared across
        // sessions.
        bookmarkBeanDao = new BookmarkBeanDao(bookmarkBeanDaoConfig, this);
        collectedBookBeanDao = new CollectedBookBeanDao(collectedBookBeanDaoConfig, this);
        readingDurationBeanDao = new ReadingDurationBeanDao(readingDurationBeanDaoConfig, this);

        // Maps entity classes to DAOs for the inherited generic insert, update, delete and load
        // methods.
        registerDao(BookmarkBean.class, bookmarkBeanDao);
        registerDao(CollectedBookBean.class, collectedBookBeanDao);
        registerDao(ReadingDurationBean.class, readingDurationBeanDao);
    }
    
    /**
     * Returns the same DAO instance for the whole life of the session.
     */
    public BookmarkBeanDao getBookmarkBeanDao() {
        return bookmarkBeanDao;
    }

    public CollectedBookBeanDao getCollectedBookBeanDao() {
        return collectedBookBeanDao;
    }

    public ReadingDurationBeanDao getReadingDurationBeanDao() {
        return readingDurationBeanDao;
    }

}
