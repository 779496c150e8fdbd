package com.qd.smreader.newreader.model.manager;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.gen.BookmarkBeanDao;

import io.reactivex.Single;

import java.util.List;

/**
 * A book's bookmarks in the BOOKMARK_BEAN table, newest first.
 */
public final class BookmarkManager {
    private static BookmarkManager instance;

    private BookmarkManager() {
    }

    public static synchronized BookmarkManager getInstance() {
        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    private BookmarkBeanDao dao() {
        return CacheManager.getInstance().getSession().getBookmarkBeanDao();
    }

    public List<BookmarkBean> getBookmarks(String bookId) {
        return dao().queryBuilder().where(BookmarkBeanDao.Properties.BookId.eq(bookId))
                .orderDesc(BookmarkBeanDao.Properties.CreateTime).list();
    }

    public void addBookmark(BookmarkBean bookmark) {
        dao().insert(bookmark);
    }

    public Single<BookmarkBean> deleteBookmark(final BookmarkBean bookmark) {
        return Single.fromCallable(() -> {
            dao().delete(bookmark);
            return bookmark;
        });
    }

    public Single<String> deleteAllBookmarks(final String bookId) {
        return Single.fromCallable(() -> {
            dao().queryBuilder().where(BookmarkBeanDao.Properties.BookId.eq(bookId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            dao().detachAll();
            return bookId;
        });
    }
}
