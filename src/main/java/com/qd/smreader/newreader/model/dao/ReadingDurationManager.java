package com.qd.smreader.newreader.model.dao;

import com.qd.smreader.newreader.model.bean.ReadingDurationBean;
import com.qd.smreader.newreader.model.gen.ReadingDurationBeanDao;
import com.qd.smreader.newreader.model.manager.CacheManager;

import java.util.List;

/**
 * The reading sessions kept in the READING_DURATION_BEAN table until they are sent.
 */
public final class ReadingDurationManager {
    private static ReadingDurationManager instance;

    private ReadingDurationManager() {
    }

    public static synchronized ReadingDurationManager getInstance() {
        if (instance == null) {
            instance = new ReadingDurationManager();
        }
        return instance;
    }

    private ReadingDurationBeanDao dao() {
        return CacheManager.getInstance().getSession().getReadingDurationBeanDao();
    }

    public List<ReadingDurationBean> getAllRecords() {
        return dao().loadAll();
    }

    public void clearRecords() {
        dao().deleteAll();
    }
}
