package com.qd.smreader.newreader.model.manager;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.gen.CollectedBookBeanDao;
import com.qd.smreader.newreader.model.gen.DaoMaster;
import com.qd.smreader.newreader.model.gen.DaoSession;
import com.qd.smreaderlib.util.b.StoragePaths;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collected and online books kept in the COLLECTED_BOOK_BEAN table; holds the reader's greenDAO
 * session, opened on first use.
 */
public final class CacheManager {
    private static final String DB_NAME = "newreader.db";

    private static CacheManager instance;

    private DaoSession session;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public synchronized DaoSession getSession() {
        if (session == null) {
            session = new DaoMaster(new DaoMaster.DevOpenHelper(AppContext.getContext(), DB_NAME).getWritableDb()).newSession();
        }
        return session;
    }

    private CollectedBookBeanDao dao() {
        return getSession().getCollectedBookBeanDao();
    }

    /** The stored book with this id, or null. */
    public CollectedBookBean loadBook(String bookId) {
        return bookId == null ? null : dao().load(bookId);
    }

    public List<CollectedBookBean> getAllBooks() {
        return dao().loadAll();
    }

    /**
     * The books the shelf shows, in its order (a shelf folder's books in its place): each one's name as its cell
     * shows it and its file, a local book's or an online book's NAME.qdo.
     */
    public List<CollectedBookBean> getBooks() {
        List<CollectedBookBean> books = new ArrayList<CollectedBookBean>();
        for (BookshelfFolder item : BookshelfDataManager.getInstance().getShelfItems(StoragePaths.getOrCreateRootDir())) {
            for (BookshelfFolder file : item.isFolder() ? item.getChildren() : Collections.singletonList(item)) {
                if (file.isPlainFile()) {
                    CollectedBookBean book = new CollectedBookBean();
                    book.setBookName(file.getName());
                    book.setAbsolutePath(file.getFile().getAbsolutePath());
                    books.add(book);
                }
            }
        }
        return books;
    }

    /** The book read last, or null when none was read. */
    public CollectedBookBean getLastReadBook() {
        List<CollectedBookBean> books = dao().queryBuilder().where(CollectedBookBeanDao.Properties.LastRead.gt(0))
                .orderDesc(CollectedBookBeanDao.Properties.LastRead).limit(1).list();
        return books.isEmpty() ? null : books.get(0);
    }

    public Completable saveBook(final CollectedBookBean book) {
        return Completable.fromAction(() -> dao().insertOrReplace(book));
    }

    public void saveAutoBuy(String bookId, boolean autoBuy) {
        CollectedBookBean book = loadBook(bookId);
        if (book != null) {
            book.setChapterAutoBuy(autoBuy);
            dao().update(book);
        }
    }

    public void saveAllowDownload(String bookId, boolean allowDownload) {
        CollectedBookBean book = loadBook(bookId);
        if (book != null) {
            book.setBatchAutoBuy(allowDownload);
            dao().update(book);
        }
    }

    /** What is kept for the book file at this path: cleared when the file is deleted. */
    public FileCache getCache(String path) {
        return new FileCache(path);
    }

    /** The collected-book records of one local book file. */
    public final class FileCache {
        private final String path;

        FileCache(String path) {
            this.path = path;
        }

        /** Deletes the records of the local book stored at this path. */
        public void clear() {
            if (path != null) {
                dao().queryBuilder().where(CollectedBookBeanDao.Properties.AbsolutePath.eq(path))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                dao().detachAll();
            }
        }
    }
}
