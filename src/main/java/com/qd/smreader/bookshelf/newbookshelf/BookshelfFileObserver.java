/*
 * Watches the bookshelf root folder and its first-level subfolders for file changes, and collects
 * the paths created or deleted so they can be handled later. startWatching builds one
 * FolderObserver per watched folder. Each FolderObserver turns the relative name it receives into
 * a full path and forwards the event to the outer onEvent, which sorts events into CREATE and
 * DELETE and records them through recordEvent in the shared watchedPaths map. Because events
 * arrive on the FileObserver's background thread while start and stop are called from elsewhere,
 * access to the observers list and the map is synchronized on this instance.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookShelfFileFilter;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public final class BookshelfFileObserver extends FileObserver {
    /**
     * Maps an event code (CREATE or DELETE) to the paths recorded for it. Keys in each SparseArray
     * run 0 to size-1, so a key can be used as a position.
     */
    private Map<Integer, SparseArray<String>> watchedPaths;
    private String rootPath;
    private List<FolderObserver> observers;
    private int eventMask;
    /**
     * Decides which files and folders count as shelf items, built from three string-array
     * resources.
     */
    private BookShelfFileFilter fileFilter;

    /**
     * Holder idiom: the single instance is created the first time getInstance runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final BookshelfFileObserver INSTANCE =
                new BookshelfFileObserver(StoragePaths.getOrCreateRootDir());
    }

    private BookshelfFileObserver(String path) {
        super(path, ALL_EVENTS);
        eventMask = ALL_EVENTS;
        rootPath = path;
        watchedPaths = new HashMap<Integer, SparseArray<String>>();
        if (fileFilter == null) {
            String[] exts = AppUtils.getAppContext().getResources().getStringArray(R.array.bookShelfFilter);
            String[] filters = AppUtils.getAppContext().getResources()
                    .getStringArray(R.array.bookShelfIncludeFolder);
            String[] listFolders = AppUtils.getAppContext().getResources().getStringArray(R.array.list_file);
            fileFilter = new BookShelfFileFilter(exts, filters, listFolders);
        }
    }

    /**
     * A second call does nothing until stopWatching has set observers back to null. This override
     * never calls super.startWatching, so the root is watched through its own FolderObserver
     * rather than through this object.
     */
    @Override
    public synchronized void startWatching() {
        if (observers == null) {
            observers = new ArrayList<FolderObserver>();
            Stack<String> rootFolders = new Stack<String>();
            rootFolders.push(rootPath);
            String currentPath;
            FolderObserver folderObserver;
            File rootFolder;
            // The stack starts with the root. A child is pushed only when its parent equals
            // rootPath, which holds only for entries directly inside the root, so the walk covers
            // the root plus its first-level folders that the filter marks NeedDisplay.
            while (!rootFolders.empty()) {
                currentPath = rootFolders.pop();
                folderObserver = new FolderObserver(currentPath, eventMask);
                observers.add(folderObserver);
                rootFolder = new File(currentPath);
                File[] subFiles = rootFolder.listFiles();
                if (subFiles != null) {
                    for (int i = 0; i < subFiles.length; i++) {
                        if (rootPath.equals(subFiles[i].getParent())
                                && fileFilter.getFilterType(subFiles[i])
                                        == BookShelfFileFilter.BookShelfFilterTypes.NeedDisplay) {
                            if (subFiles[i].isDirectory() && !subFiles[i].getName().equals(".")
                                    && !subFiles[i].getName().equals("..")) {
                                rootFolders.push(subFiles[i].getPath());
                            }
                        }
                    }
                }
            }
            // Every observer is started only after the walk has finished, so the list is complete
            // before any event can come in.
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).startWatching();
            }

        }
    }

    @Override
    public synchronized void stopWatching() {
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).stopWatching();
            }
            // Stopping also throws away the pending create and delete paths, so a later start
            // begins with an empty record.
            if (watchedPaths != null) {
                watchedPaths.clear();
            }
            observers.clear();
            observers = null;
        }
    }

    @Override
    public void onEvent(int event, String rawPath) {
        // Masking with ALL_EVENTS drops the high flag bits that the kernel adds, such as the
        // is-directory bit, so the switch matches the plain event codes.
        int fixedEvent = event & ALL_EVENTS;
        String actualPath = rawPath;
        switch (fixedEvent) {
            // Moving a file out of a folder is treated as a deletion, so both cases are recorded
            // under DELETE.
            case FileObserver.MOVED_FROM:
            case FileObserver.DELETE:
                Log.d("BookshelfFileObserver", "event = DELETE , path = " + rawPath);
                recordEvent(actualPath, FileObserver.DELETE);
                break;
            case FileObserver.MOVED_TO:
            case FileObserver.CREATE:
                Log.d("BookshelfFileObserver", "event = CREATE , path = " + rawPath);
                // A moved-in or created entry is recorded only when the filter marks it
                // NeedDisplay. A new directory directly under the root also gets its own observer,
                // so files inside it are reported too.
                if (fileFilter.getFilterType(new File(rawPath)) == BookShelfFileFilter.BookShelfFilterTypes.NeedDisplay) {
                    actualPath = rawPath;
                    if (!TextUtils.isEmpty(actualPath)) {
                        File file = new File(actualPath);
                        if (file.exists() && rootPath.equals(file.getParent())
                                && fileFilter.getFilterType(file) == BookShelfFileFilter.BookShelfFilterTypes.NeedDisplay) {
                            if (file.isDirectory() && !file.getName().equals(".") && !file.getName().equals("..")) {
                                // The observer list is changed here on the event thread, so it
                                // takes the same lock that startWatching and stopWatching hold.
                                synchronized (this) {
                                    FolderObserver folderObserver;
                                    if (observers == null) {
                                        observers = new ArrayList<FolderObserver>();
                                    }
                                    folderObserver = new FolderObserver(actualPath, eventMask);
                                    observers.add(folderObserver);
                                    folderObserver.startWatching();
                                }
                            }
                        }
                    }
                    recordEvent(rawPath, FileObserver.CREATE);
                }
                break;
            // DELETE_SELF comes with an empty relative name, so FolderObserver passes the folder's
            // own path, which is exactly what removeObserver matches on.
            case FileObserver.DELETE_SELF:
                Log.d("BookshelfFileObserver", "event = DELETE_SELF , path = " + rawPath);
                removeObserver(rawPath);
                break;
            default:
                break;
        }
    }

    /**
     * Adds a path under the DELETE or CREATE key and ignores any other event code. Example with
     * {0:"/r/a"} recorded: "/r/a/b.txt" is covered and is skipped; "/r" is a parent of "/r/a" and
     * replaces it at key 0; "/r/c" matches nothing, so it is added at key 1.
     */
    public synchronized void recordEvent(String path, int event) {
        SparseArray<String> pathsMap;
        if (event == FileObserver.DELETE || event == FileObserver.CREATE) {
            pathsMap = watchedPaths.get(event);
            if (pathsMap != null) {
                String pathMapValue;
                // 未找到匹配时追加到末尾 .
                boolean isSubFolder = true;
                int index = 0;
                // A recorded path that is the new one or a parent folder of it covers it, so nothing
                // is added. If the new path is a parent folder of a recorded one, it replaces that entry.
                for (index = 0; index < pathsMap.size(); index++) {
                    pathMapValue = pathsMap.get(index);
                    if (path.equals(pathMapValue) || path.startsWith(pathMapValue + "/")) {
                        isSubFolder = false;
                        break;
                    } else if (pathMapValue.startsWith(path + "/")) {
                        isSubFolder = true;
                        break;
                    }
                }

                // When the loop finds no match, index equals size, so put adds the path at the
                // next free key. When a recorded child path was found, that entry is removed and
                // the new parent path takes its key.
                if (isSubFolder) {
                    if (index < pathsMap.size()) {
                        pathsMap.remove(index);
                    }
                    pathsMap.put(index, path);
                }
                return;
            } else {
                // The first path recorded for an event creates that event's array with the path at
                // key 0.
                pathsMap = new SparseArray<String>();
                pathsMap.put(0, path);
                watchedPaths.put(event, pathsMap);
            }

        }
    }

    /**
     * Stops and drops the first observer whose folder equals the path; when no observer matches,
     * or observers is null, nothing changes.
     */
    private synchronized void removeObserver(String path) {
        int index = -1;
        FolderObserver folderObserver = null;
        for (int i = 0; observers != null && i < observers.size(); i++) {
            folderObserver = observers.get(i);
            if (folderObserver.getFolderPath().equals(path)) {
                folderObserver.stopWatching();
                index = i;
                break;
            }
        }
        if (index >= 0) {
            observers.remove(index);
        }
    }

    public static BookshelfFileObserver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the map field itself rather than a copy, so callers see later recordings, and
     * stopWatching clears what they hold.
     */
    public Map<Integer, SparseArray<String>> getPendingPaths() {
        return watchedPaths;
    }

    /**
     * Watches a single folder and forwards each event with a full path, which the outer
     * rootPath-to-parent checks depend on.
     */
    private final class FolderObserver extends FileObserver {
        private String folderPath;

        public FolderObserver(String path, int mask) {
            super(path, mask);
            folderPath = path;
        }

        @Override
        public void onEvent(int event, String path) {
            String newPath = folderPath;
            if (!TextUtils.isEmpty(path)) {
                newPath += "/" + path;
            }
            BookshelfFileObserver.this.onEvent(event, newPath);
        }

        public String getFolderPath() {
            return folderPath;
        }
    }
}
