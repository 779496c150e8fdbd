package com.qd.smreader.bookshelf.processor;

import android.text.TextUtils;
import android.util.SparseArray;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.bookshelf.BookShelfFileFilter;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfFileObserver;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.FavoriteHelper;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

/**
 * The books of the shelf: the files and folders of the books folder, as items by their paths,
 * kept up to date from the file observer's pending creates and deletes; the online books the
 * reader collected; the books added since the shelf was shown.
 */
public final class BookshelfDataManager {
    /** The classifier view's path: the shelf's books grouped by their type. */
    public static final String CLASSIFIER_PATH = "bookshelf:classifier";

    private static final class Holder {
        static final BookshelfDataManager INSTANCE = new BookshelfDataManager();
    }

    /** A created (FileObserver.CREATE) or deleted (FileObserver.DELETE) path. */
    public static final class BookshelfEvent {
        public final int type;
        public final String data;

        public BookshelfEvent(int type, String data) {
            this.type = type;
            this.data = data;
        }
    }

    /** A book that comes with the app, for a role (a kind of reader). */
    public static final class BuiltinBook {
        public String role;
        public String bookId;
        public String bookName;
    }

    private File rootDir;
    private BookShelfFileFilter fileFilter;
    /** Items by their paths. */
    private final Map<String, BookshelfFolder> items = new LinkedHashMap<String, BookshelfFolder>();
    /** The items of the books folder, in shelf order. */
    private List<BookshelfFolder> rootItems = new ArrayList<BookshelfFolder>();
    Map<Integer, SparseArray<String>> pendingPaths = new HashMap<Integer, SparseArray<String>>();
    final Map<String, List> builtinBooks = new HashMap<String, List>();
    private final Map<String, CollectedBookBean> collectedBooks = new LinkedHashMap<String, CollectedBookBean>();
    private final Set<String> newBooks = new HashSet<String>();
    private String lastReadPath;

    private BookshelfDataManager() {
    }

    public static BookshelfDataManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Loads the shelf of the books folder. */
    public static void init() {
        getInstance().reload(new File(StoragePaths.getOrCreateRootDir()));
    }

    private BookShelfFileFilter filter() {
        if (fileFilter == null) {
            android.content.res.Resources res = AppContext.getContext().getResources();
            fileFilter = new BookShelfFileFilter(res.getStringArray(R.array.bookShelfFilter),
                    res.getStringArray(R.array.bookShelfIncludeFolder), res.getStringArray(R.array.list_file));
        }
        return fileFilter;
    }

    /** The books folder the shelf shows; its changes are watched from now on. */
    public void setRootDir(File dir) {
        rootDir = dir;
        BookshelfFileObserver observer = BookshelfFileObserver.getInstance();
        pendingPaths = observer.getPendingPaths();
        observer.startWatching();
        reload(dir);
    }

    /** Reads the books folder again, after taking in the changes the observer saw. */
    public synchronized void reload(File root) {
        rootDir = root;
        HashMap<String, BookshelfFolder> groupMap = new HashMap<String, BookshelfFolder>();
        BookshelfEventConsumer consumer = new BookshelfEventConsumer(this, groupMap);
        Map pending = (Map) new ManagerFieldMapper(this).apply(this);
        for (Object entry : (Set) new MapEntrySetMapper(this).apply(pending)) {
            for (Object event : (List) new ListCastMapper(this).apply(new SparseArrayMapper(this).apply(entry))) {
                consumer.accept(event);
            }
        }
        pendingPaths.clear();
        items.clear();
        rootItems = listItems(root);
        // the books keep the places the user gave them (new ones get the next places)
        BookshelfItemStatusManager.getInstance().loadItems(rootItems, false);
        BookshelfItemStatusManager.getInstance().sortItems(rootItems);
        BookNoteWriter writer = new BookNoteWriter();
        writer.open();
        try {
            lastReadPath = writer.getLastReadPath();
        } finally {
            writer.close();
        }
    }

    /** The shown items of a folder, folders with their books. */
    private List<BookshelfFolder> listItems(File dir) {
        List<BookshelfFolder> list = new ArrayList<BookshelfFolder>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            List<File> sorted = new ArrayList<File>();
            Collections.addAll(sorted, files);
            Collections.sort(sorted, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            Observable.fromIterable(sorted).filter(new FileFilterPredicate(this, filter()))
                    .map(new FileToFolderMapper(this)).subscribe(new FolderCollector(this, list));
        }
        // a folder without books is not shown, nor chosen with the books in edit mode (as loadItems drops it)
        list.removeIf(item -> item.isFolder() && !item.hasChildren());
        return list;
    }

    /** The books of a folder as items, each known by its path. */
    static List<BookshelfFolder> buildChildren(BookshelfDataManager manager, File dir, boolean addPosition) {
        List<File> files = new ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null) {
            Observable.fromArray(children).filter(new FileFilterPredicate(manager, manager.filter()))
                    .subscribe(new FileCollector(manager, false, files));
        }
        Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        List<BookshelfFolder> list = new ArrayList<BookshelfFolder>();
        for (File file : files) {
            BookshelfFolder child = new BookshelfFolder(file);
            prepareFolder(manager, child);
            list.add(child);
        }
        return list;
    }

    static void prepareFolder(BookshelfDataManager manager, BookshelfFolder folder) {
        if (TextUtils.isEmpty(folder.getTitle())) {
            folder.setTitle(folder.getName());
        }
        manager.items.put(folder.getStoragePath(), folder);
    }

    /** A created file is new on the shelf until it is read. */
    static void addEntries(BookshelfDataManager manager, String path, HashMap groupMap) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            manager.newBooks.add(path);
        }
    }

    static void removeEntries(BookshelfDataManager manager, String path) {
        manager.newBooks.remove(path);
        manager.collectedBooks.remove(path);
    }

    /** The items shown at a path: the books folder's, a folder's books, or the classifier's. */
    public synchronized List<BookshelfFolder> getShelfItems(String path) {
        if (CLASSIFIER_PATH.equals(path)) {
            return getItems(path);
        }
        if (rootDir == null || path == null || path.equals(rootDir.getAbsolutePath())) {
            if (rootDir == null) {
                reload(new File(StoragePaths.getOrCreateRootDir()));
            }
            return new ArrayList<BookshelfFolder>(rootItems);
        }
        BookshelfFolder folder = items.get(path);
        return folder != null ? new ArrayList<BookshelfFolder>(folder.getChildren()) : listItems(new File(path));
    }

    public List<BookshelfFolder> getBookshelfItems(String path) {
        return getShelfItems(path);
    }

    /**
     * The classifier's items, the places the books chosen in edit mode can move to: the shelf
     * itself, each of its folders with its books, and a new group (a folder not made yet).
     */
    public synchronized List<BookshelfFolder> getItems(String path) {
        File root = rootDir != null ? rootDir : new File(StoragePaths.getOrCreateRootDir());
        List<BookshelfFolder> groups = new ArrayList<BookshelfFolder>();
        groups.add(new BookshelfFolder(root));
        for (BookshelfFolder item : rootItems) {
            if (item.isFolder()) {
                BookshelfFolder group = new BookshelfFolder(item.getFile());
                group.addChildren(item.getChildren());
                groups.add(group);
            }
        }
        groups.add(new BookshelfFolder(new File(root, BookShelfPathUtils.createFolderName(root.getAbsolutePath()))));
        for (BookshelfFolder group : groups) {
            group.markRemoved();
        }
        return groups;
    }

    /** A folder's items again, after books were copied into it. */
    public void refreshDirectory(String path) {
        reload(rootDir != null ? rootDir : new File(StoragePaths.getOrCreateRootDir()));
    }

    /** The batch delete: the items chosen in edit mode leave the storage with their records; the shelf reads again. */
    public synchronized void clearData() {
        BookshelfItemStatusManager status = BookshelfItemStatusManager.getInstance();
        for (BookshelfFolder item : new ArrayList<BookshelfFolder>(items.values())) {
            if (status.isItemSelected(item.getStoragePath())) {
                BookShelfPathUtils.removeBook(null, null, item.getFile(), new BookNoteWriter());
                status.deleteItem(item.getStoragePath());
            }
        }
        newBooks.clear();
        reload(rootDir != null ? rootDir : new File(StoragePaths.getOrCreateRootDir()));
    }

    /** The item of bookPath moves to position on the books folder's shelf. */
    public synchronized void updateBookshelfItem(int position, String bookPath) {
        BookshelfFolder item = items.get(bookPath);
        if (item != null && rootItems.remove(item)) {
            rootItems.add(Math.max(0, Math.min(position, rootItems.size())), item);
        }
    }

    /**
     * The classifier's move: the books chosen in edit mode go into the group's folder (made when
     * it is new), their places and reading records with them; the count of books moved.
     */
    public synchronized int moveSelectedInto(BookshelfFolder group) {
        File folder = group.getFile();
        BookshelfItemStatusManager status = BookshelfItemStatusManager.getInstance();
        List<Object> listeners = new ArrayList<Object>();
        listeners.add(new FavoriteHelper());
        int count = 0;
        for (BookshelfFolder item : new ArrayList<BookshelfFolder>(items.values())) {
            File file = item.getFile();
            if (item.isPlainFile() && status.isItemSelected(item.getStoragePath())
                    && !folder.equals(file.getParentFile())) {
                folder.mkdirs();
                String target = BookShelfPathUtils.freeFile(folder, file.getName()).getAbsolutePath();
                if (BookShelfPathUtils.renameFile(file, target, listeners) == BookShelfPathUtils.RESULT_SUCCESS) {
                    status.moveItem(file.getAbsolutePath(), target);
                    count++;
                }
            }
        }
        return count;
    }

    public synchronized void deleteFile(File file) {
        String path = file.getAbsolutePath();
        BookshelfFolder item = items.remove(path);
        if (item != null) {
            item.markRemoved();
            rootItems.remove(item);
        }
        newBooks.remove(path);
    }

    /** The item of from is known by to from now on; false when from was not known. */
    public synchronized boolean movePath(String from, String to) {
        BookshelfFolder item = from == null ? null : items.remove(from);
        if (item == null) {
            return false;
        }
        items.put(to, item);
        if (newBooks.remove(from)) {
            newBooks.add(to);
        }
        return true;
    }

    public synchronized void putItem(String path, BookshelfFolder item) {
        items.put(path, item);
    }

    /** The file of path is on the shelf again as it now stands. */
    public synchronized void updateItem(String path) {
        BookshelfFolder item = items.get(path);
        if (item == null) {
            item = new BookshelfFolder(new File(path));
            prepareFolder(this, item);
            rootItems.add(0, item);
        } else {
            item.setFile(new File(path));
        }
    }

    /** As updateItem, and the book shows as new. */
    public synchronized void updateItemForNewShelf(String path) {
        updateItem(path);
        newBooks.add(path);
    }

    public synchronized boolean isNewBook(String path) {
        return newBooks.contains(path);
    }

    public boolean isLastRead(String path) {
        return path != null && path.equals(lastReadPath);
    }

    // ---- online books ----

    public synchronized void addCollectedBook(CollectedBookBean book) {
        collectedBooks.put(book.getAbsolutePath(), book);
    }

    public synchronized CollectedBookBean getCollectedBook(String path) {
        return collectedBooks.get(path);
    }

    /** The online book of path when it has chapters not read yet. */
    public synchronized CollectedBookBean findUpdatedBook(String path) {
        CollectedBookBean book = collectedBooks.get(path);
        return book != null && book.getNewChapterCount() > 0 ? book : null;
    }

    /** The ids of the online books on the shelf, comma separated. */
    public synchronized String getBookIds() {
        StringBuilder ids = new StringBuilder();
        for (CollectedBookBean book : collectedBooks.values()) {
            if (!TextUtils.isEmpty(book.getBookId())) {
                ids.append(ids.length() > 0 ? "," : "").append(book.getBookId());
            }
        }
        return ids.toString();
    }

    /**
     * Puts an online book on the shelf: its shelf file (NAME.qdo in the books folder) comes from
     * the network bookshelf service.
     */
    public void addBook(String bookName, String bookId, boolean isNetBook, ActionCallback callback) {
        String root = rootDir != null ? rootDir.getAbsolutePath() : StoragePaths.getOrCreateRootDir();
        String target = root + File.separator + bookName + ".qdo";
        String url = UrlConfig.bookshelfQt1001Url + "&bookid=" + bookId;
        // the callback keeps the book's id as the shelf's symbol of the file it saves
        HttpClient.get().url(url).build().execute(
                new AddShelfDownloadCallback(this, target, bookId, target, isNetBook, callback, bookName, null));
    }
}
