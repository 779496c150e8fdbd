package com.qd.smreader.newreader.model.gen;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.bean.ReadingDurationBean;

import java.util.Map;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoSession extends c_2 {

    private final org.greenrobot.greendao.b.a bookmarkBeanDaoConfig;
    private final org.greenrobot.greendao.b.a collectedBookBeanDaoConfig;
    private final org.greenrobot.greendao.b.a readingDurationBeanDaoConfig;

    private final BookmarkBeanDao bookmarkBeanDao;
    private final CollectedBookBeanDao collectedBookBeanDao;
    private final ReadingDurationBeanDao readingDurationBeanDao;

    /**
     * The map must hold a config for all three DAO classes or the lookup below throws a
     * NullPointerException.
     */
    public DaoSession(org.greenrobot.greendao.a.a db, IdentityScopeType type, Map<Class<? extends a_2<?, ?>>, org.greenrobot.greendao.b.a> map) {
        super(db);

        // The shared config is copied before the identity scope is set, so each session gets its
        // own scope without changing the master's config.
        bookmarkBeanDaoConfig = map.get(BookmarkBeanDao.class).a();
        bookmarkBeanDaoConfig.a(type);

        collectedBookBeanDaoConfig = map.get(CollectedBookBeanDao.class).a();
        collectedBookBeanDaoConfig.a(type);

        readingDurationBeanDaoConfig = map.get(ReadingDurationBeanDao.class).a();
        readingDurationBeanDaoConfig.a(type);

        // DAOs are built after their configs and receive this session so entity relations can
        // resolve through it.
        bookmarkBeanDao = new BookmarkBeanDao(bookmarkBeanDaoConfig, this);
        collectedBookBeanDao = new CollectedBookBeanDao(collectedBookBeanDaoConfig, this);
        readingDurationBeanDao = new ReadingDurationBeanDao(readingDurationBeanDaoConfig, this);

        // Maps each entity class to its DAO so generic entity operations on the session find the
        // right table.
        a(BookmarkBean.class, bookmarkBeanDao);
        a(CollectedBookBean.class, collectedBookBeanDao);
        a(ReadingDurationBean.class, readingDurationBeanDao);
    }
    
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
