/*
 * Keeps per-item bookshelf state (selection, visibility, position, title) in one process-wide
 * instance, keyed by full storage paths, and persists positions as floats in the "bookshelf"
 * preferences. Before any lookup, toFullPath rewrites a key that does not start with the root
 * directory to root plus file name, so callers may pass either a path or a symbol. Positions come
 * from loadItems, which walks the shelf tree and numbers entries, or from restoreItems, which
 * replays stored values; either one sets loaded, and sortItems does nothing until loaded is set.
 * Every position change goes through setItemPosition, which also keeps the per-folder minimum
 * position and the title-to-path map that addToFolder and containsSymbol read. renameItem notifies
 * registered listeners on the main looper through StatusCallbackTask.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.os.Handler;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.base.util.EventTracker;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.browser.compare.BookshelfItemComparator;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BookshelfItemStatusManager {

    /**
     * The holder class is initialised on first access, so the instance is built lazily, and the
     * JVM's class initialisation makes that happen only once.
     */
    public static BookshelfItemStatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only keys ending with this suffix get a title-to-path entry in setItemPosition.
     */
    private final String fileExtension = ".qdo";
    /**
     * Full path to item state. This is the only map the constructor creates; the others stay null
     * until first use.
     */
    private HashMap<String, BookshelfItemState> items;
    private List<ItemChangeListener> listeners;
    private Handler handler;

    public interface ItemChangeListener {
        void onItemChanged(String key);
    }

    /**
     * Bare file name to absolute path, filled by addFilePath; a later file with the same name
     * replaces the earlier one.
     */
    private HashMap<String, String> filePaths;
    /**
     * Title (symbol) to path. In setItemPosition the first path recorded for a title is kept,
     * while setSymbolPath and renameItem overwrite it.
     */
    private HashMap<String, String> symbolToPath;
    /**
     * key为文件夹,value为该文件夹内条目的最小排位.
     */
    private HashMap<String, Float> folderMinPosMap;
    /**
     * Folder keys seen by addToFolder, without duplicates; getFolderKeys returns this live list,
     * which may be null.
     */
    private List<String> folderKeys;
    private boolean selectMode;
    /**
     * 是否加载过本地存储
     */
    private boolean loaded;
    /**
     * 是否进行过文件操作
     */
    private boolean dirty;

    private final String rootDir;

    private BookshelfItemStatusManager() {
        // Fixed at construction; toFullPath and removeFromShelf compare keys against it.
        rootDir = StoragePaths.getOrCreateRootDir();
        items = new HashMap<>();
    }

    static final class SingletonHolder {// 静态内部类实现单例模式
        static final BookshelfItemStatusManager INSTANCE = new BookshelfItemStatusManager();
    }

    /**
     * An unknown key reads as not selected, and no entry is created for it.
     */
    public final boolean isItemSelected(String itemKey) {
        BookshelfItemState state = getOrCreateItem(itemKey, false);
        return state != null ? state.isSelected() : false;
    }

    /**
     * Unlike setItemSelected, this creates the entry when it is absent before setting selection
     * and title.
     */
    public final void updateItem(String itemKey, boolean selected, String title) {
        BookshelfItemState item = setItemSelected(itemKey, selected, true);
        item.setTitle(title);
    }

    public final BookshelfItemState setItemSelected(String itemKey, boolean selected, boolean isCreate) {
        BookshelfItemState item = getOrCreateItem(itemKey, isCreate);
        if (item != null) {
            item.setSelected(selected);
        }
        return item;
    }

    /**
     * Unknown items report 0 and are not created.
     */
    public final int getItemState(String itemKey) {
        BookshelfItemState bookshelfItemState = getOrCreateItem(itemKey, false);
        return bookshelfItemState != null ? bookshelfItemState.getVisibility() : 0;
    }

    public final void updateItemState(String itemKey, int visibility, String title) {
        BookshelfItemState item = setItemState(itemKey, visibility, true);
        item.setTitle(title);
    }

    public final BookshelfItemState setItemState(String itemKey, int visibility, boolean isCreate) {
        BookshelfItemState item = getOrCreateItem(itemKey, isCreate);
        if (item != null) {
            item.setVisibility(visibility);
        }
        return item;
    }

    /**
     * Returns null and logs a warning for an unknown key instead of creating an entry.
     */
    public final Float getItemPosition(String itemKey) {
        BookshelfItemState item = getOrCreateItem(itemKey, false);
        Float p = null;
        if(item != null) {
            p = item.getPosition();
        }else {
            EventTracker.logWarning("BookshelfItemStatusManager","retrieve position of {"  + itemKey + "} failed");
        }
        return p;
    }

    /**
     * Places the item just ahead of everything already in its folder. If the folder minimum is
     * 3.0, the item gets 2.0; if the folder has no minimum yet, it gets 0.0. Nothing is positioned
     * while folderMinPosMap is null, which happens before any setItemPosition call.
     */
    public final void addToFolder(String item, String title) {// 这儿的key为symbol
        if (!TextUtils.isEmpty(item)) {
            item = toFullPath(item);
            String folderKey = BookShelfPathUtils.getFolderKey(item);// 所在文件名
            if (folderKeys == null) {
                folderKeys = new ArrayList<>();
            }
            if (!folderKeys.contains(folderKey)) {
                folderKeys.add(folderKey);
            }
            if (folderMinPosMap != null) {
                Float minPos = folderMinPosMap.get(folderKey);
                if (minPos != null) {
                    setItemPosition(item, minPos - 1.0f, title);// 默认放到此文件夹中首选.
                } else {
                    setItemPosition(item, 0.0f, title);
                }
            } else {// 一般不会为空
                EventTracker.logInfo("BookshelfItemStatusManager", "mFolderMinPosMap is null");
            }
        }
    }

    /**
     * Creates the entry if needed and fills in its title only when it has none. For keys with the
     * file extension, it registers title to key if that title is not yet mapped. It then stores
     * the position, lowers the folder minimum when pos is smaller, and persists the value. For
     * example, with a folder minimum of 5.0, pos 2.0 makes the minimum 2.0, while pos 7.0 leaves
     * it at 5.0.
     */
    public final void setItemPosition(final String itemKey, final float pos, String title) {
        BookshelfItemState item = getOrCreateItem(itemKey, true);
        if(item != null && TextUtils.isEmpty(item.getTitle()) && !TextUtils.isEmpty(title)) {
            item.setTitle(title);
        }
        if (item != null) {
            if (symbolToPath == null) {
                symbolToPath = new HashMap<>();
            }
            if (itemKey.endsWith(fileExtension) && !TextUtils.isEmpty(item.getTitle()) && TextUtils.isEmpty(symbolToPath.get(item.getTitle()))) {
                symbolToPath.put(item.getTitle(), itemKey);
            }
            // An unchanged position returns here, so neither the folder minimum nor the
            // preferences are touched.
            if (item.getPosition() == pos) {
                return;
            }
            item.setPosition(pos);
            if (folderMinPosMap == null) {
                folderMinPosMap = new HashMap<>();
            }
            String key = BookShelfPathUtils.getFolderKey(item.getPath());
            if (folderMinPosMap.containsKey(key)) {
                if (folderMinPosMap.get(key) > pos) {
                    folderMinPosMap.put(key, pos);
                }
            } else {
                folderMinPosMap.put(key, pos);
            }
            // Persisted under the state's own path, which is the normalised full key, not the
            // itemKey the caller passed.
            saveItemPosition(item.getPath(), pos);
        }
    }

    /**
     * Normalises the key first. An empty key logs a warning and yields null even when isCreate is
     * true.
     */
    private BookshelfItemState getOrCreateItem(String itemKey, boolean isCreate) {
        itemKey = toFullPath(itemKey);
        BookshelfItemState item = null;
        if (!TextUtils.isEmpty(itemKey)) {
            item = items.get(itemKey);
            if (item == null && isCreate) {
                item = new BookshelfItemState(itemKey);
                items.put(itemKey, item);
            }
        } else {
            EventTracker.logWarning("BookshelfItemStatusManager", "empty symbol try to get status.");
        }
        return item;
    }

    /**
     * Uses the same normalisation as getOrCreateItem, so a symbol and its full path remove the
     * same entry.
     */
    private BookshelfItemState removeItem(String itemKey) {
        itemKey = toFullPath(itemKey);
        return items != null ? items.remove(itemKey) : null;
    }

    public final boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaving select mode deselects every item; entering it keeps existing selections.
     */
    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // 取消全部选中
        if (!selectMode) {
            for (Map.Entry<String, BookshelfItemState> entry : items.entrySet()) {
                entry.getValue().setSelected(false);
            }
        }
    }

    /**
     * The list is left in its current order until positions have been loaded or restored.
     */
    public final void sortItems(List<BookshelfFolder> bookShelfItemList) {
        if (loaded) {
            Collections.sort(bookShelfItemList, new BookshelfItemComparator());
        }
    }

    /**
     * An item that has state sorts after one that has none (1 versus -1), and two unknown items
     * compare equal. For two known items the position difference decides: 1.5 against 2.0 gives
     * -0.5, so the result is -1.
     */
    public final int compareItemPositions(String leftItem, String rightItem) {
        BookshelfItemState leftState = getOrCreateItem(leftItem, false);
        BookshelfItemState rightState = getOrCreateItem(rightItem, false);
        int compare = 0;
        if (leftState != null || rightState != null) {
            if (leftState != null && rightState == null) {
                compare = 1;
            } else if (leftState == null && rightState != null) {
                compare = -1;
            } else {
                float leftPos = leftState.getPosition();
                float rightPos = rightState.getPosition();
                float diff = leftPos - rightPos;
                if (diff > 0) {
                    compare = 1;
                } else if (diff == 0) {
                    compare = 0;
                } else if (diff < 0) {
                    compare = -1;
                }
            }
        }
        return compare;
    }

    /**
     * With isFilter false this runs once and then returns early until loaded is cleared; with
     * isFilter true it rebuilds every time and leaves loaded as it is. Top-level entries that are
     * kept get positions 0, 1, 2 in list order. Items are cleared only when the list is non-empty,
     * so an empty list keeps the old states but still clears the folder minimums and symbol map.
     */
    public final void loadItems(List<BookshelfFolder> bookShelfItemList, boolean isFilter) {
        int pos = 0;
        if (!isFilter && loaded) {
            return;
        }
        if (folderMinPosMap != null) {
            folderMinPosMap.clear();
        }
        if (symbolToPath != null) {
            symbolToPath.clear();
        }
        if (bookShelfItemList != null && bookShelfItemList.size() > 0) {
            if (items != null) {
                items.clear();
            } else {
                items = new HashMap<>();
            }
            Iterator<BookshelfFolder> iterator = bookShelfItemList.iterator();
            while (iterator.hasNext()) {
                BookshelfFolder bookshelfItem = iterator.next();
                // Entries missing from disk are removed from the caller's list, except the one
                // whose name matches the label_poke_package string.
                if (!bookshelfItem.existsOnDisk()
                        && !bookshelfItem.getName().equals(AppUtils.getAppContext().getString(R.string.label_poke_package))) {
                    iterator.remove();
                } else {
                    if (bookshelfItem.isFolder()) {
                        List<BookshelfFolder> children = bookshelfItem.getChildren();
                        // Empty folders are removed from the list and take no position number.
                        if (children.size() == 0) {
                            iterator.remove();
                            continue;
                        }
                    }
                    addItemRecursive(bookshelfItem, pos, true);
                    pos++;
                }
            }
        }
        if (!isFilter) {
            loaded = true;
        }
    }

    /**
     * Runs only while not loaded. It replays every stored key and position through
     * setItemPosition, which normalises each key, rebuilds the folder minimums and saves the value
     * again. loaded becomes true only if at least one record existed, so an empty store leaves it
     * false.
     */
    public final boolean restoreItems() {
        if (!loaded) {
            boolean result = false;
            Map<String, ?> localRecords = SharedPrefsUtil.getAllPrefs("bookshelf");
            for (Map.Entry<String, ?> entry : localRecords.entrySet()) {
                String key = entry.getKey(); // symbol或是文件路径均有可能
                // The cast relies on saveItemPosition having stored every value as a float.
                float pos = (Float) entry.getValue();

                if (items == null) {
                    items = new HashMap<>();
                }
                setItemPosition(key, pos, "");
                result = true;
            }
            loaded = result;
        }
        return loaded;
    }

    /**
     * Child numbering restarts at 0 inside each folder, so a child's position is relative to its
     * siblings. A folder at index 2 with children A and B gives the folder 2, A 0 and B 1. Missing
     * children, except the label_poke_package entry, are removed from the folder's list.
     */
    private void addItemRecursive(BookshelfFolder bookshelfItem, int pos, boolean recursive) {
        if (TextUtils.isEmpty(bookshelfItem.getStoragePath())) {
            EventTracker.logWarning("BookshelfItemStatusManager", "symbol is null " + bookshelfItem.toString());
        }
        setItemPosition(bookshelfItem.getStoragePath(), pos, bookshelfItem.getTitle());
        if (recursive) {
            int innerPos = 0;
            Iterator<BookshelfFolder> iterator = bookshelfItem.getChildren().iterator();
            while (iterator.hasNext()) {
                BookshelfFolder child = iterator.next();
                if (!child.existsOnDisk() && !child.getName().equals(AppUtils.getAppContext().getString(R.string.label_poke_package))) {
                    iterator.remove();
                } else {
                    addItemRecursive(child, innerPos, recursive);
                    innerPos++;
                }
            }
        }
    }

    /**
     * Clears the stored preferences and then writes back every current position, so the store ends
     * up holding exactly the in-memory entries. After that it empties memory, drops listeners and
     * the handler, and clears loaded.
     */
    public final void clearAll() {
        if (items != null) {
            SharedPrefsUtil.clearPrefs("bookshelf");
            for (Map.Entry<String, BookshelfItemState> entry : items.entrySet()) {
                saveItemPosition(entry.getKey(), entry.getValue().getPosition());
            }
            items.clear();
        }
        loaded = false;
        clearAllMaps();
        if (listeners != null) {
            listeners.clear();
        }
        handler = null;
    }

    /**
     * selectMode and dirty are not reset here.
     */
    private void clearAllMaps() {
        if (folderMinPosMap != null) {
            folderMinPosMap.clear();
        }
        if (folderKeys != null) {
            folderKeys.clear();
        }
        if (symbolToPath != null) {
            symbolToPath.clear();
        }
        if (filePaths != null) {
            filePaths.clear();
        }
        if (items != null) {
            items.clear();
        }
    }

    /**
     * The entry is removed by normalised key, while the folder-minimum removal uses the raw key.
     * The symbol mapping is dropped only when the item's title still points at exactly this key.
     */
    public final void deleteItem(String itemKey) {
        BookshelfItemState item = removeItem(itemKey);
        if (folderMinPosMap != null) {
            folderMinPosMap.remove(itemKey);
        }
        if (symbolToPath != null && item != null && itemKey.equals(symbolToPath.get(item.getTitle()))) {
            symbolToPath.remove(item.getTitle());
        }
        String fileName = BookShelfPathUtils.getFileName(itemKey);
        if (!TextUtils.isEmpty(fileName)) {
            getFilePath(fileName);
        }
    }

    /**
     * Carries position, title, visibility and selection from the old key to the new one; nothing
     * happens when the old key has no state. The position is saved under the new key by
     * setItemPosition.
     */
    public final void moveItemState(String fromKey, String toKey) {
        BookshelfItemState item = removeItem(fromKey);
        if (item != null) {
            setItemPosition(toKey, item.getPosition(), item.getTitle());
            BookshelfItemState newItem = getOrCreateItem(toKey, false);
            if (newItem != null && item != null) {
                newItem.setVisibility(item.getVisibility());
                newItem.setSelected(item.isSelected());
            }
        }
    }

    /**
     * Every item whose folder key equals fromKey is rekeyed. fromKey and toKey are matched and
     * inserted literally, so regex characters in paths carry no meaning. New entries go into a side
     * map because the map cannot be changed while iterating.
     */
    public final void renameFolder(String fromKey, String toKey) {
        Map<String, BookshelfItemState> replaced = new HashMap<>();
        if (items != null) {
            Iterator<Map.Entry<String, BookshelfItemState>> iterator = items.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BookshelfItemState> entry = iterator.next();
                BookshelfItemState value = entry.getValue();
                String subKey = entry.getKey();
                String folderKey = BookShelfPathUtils.getFolderKey(subKey);
                if (folderKey != null && folderKey.equals(fromKey)) {
                    iterator.remove();
                    // replaceFirst rewrites only the first occurrence of fromKey within the path.
                    String newKey = subKey.replaceFirst(Pattern.quote(fromKey), Matcher.quoteReplacement(toKey));
                    value.setPath(newKey);
                    replaced.put(newKey, value);
                }
            }
            items.putAll(replaced);
        }
    }

    /**
     * Same as renameItem with isNewShelf false, so shelf data is refreshed through updateItem.
     */
    public final void moveItem(String fromKey, String toKey) {
        renameItem(fromKey, toKey, false);
    }

    public final boolean containsSymbol(String symbol) {
        return symbolToPath != null && symbolToPath.containsKey(symbol);
    }

    /**
     * Unlike clearAll, this does not write positions back and keeps listeners, so the stored
     * preferences stay empty.
     */
    public final void reset() {
        loaded = false;
        SharedPrefsUtil.clearPrefs("bookshelf");
        clearAllMaps();
    }

    public final String getSymbolPath(String symbol) {
        return symbolToPath != null ? symbolToPath.get(symbol) : null;
    }

    /**
     * The map is created even when the call is ignored. An empty symbol or path is ignored, and a
     * later call for the same symbol overwrites the earlier one.
     */
    public final void setSymbolPath(String symbol, String path) {
        if (symbolToPath == null) {
            symbolToPath = new HashMap<>();
        }
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        symbolToPath.put(symbol, path);
    }

    public final List<String> getFolderKeys() {
        return folderKeys;
    }

    /**
     * Moves the item to the front of its folder, and also the parent folder unless the parent is
     * the root directory, then marks dirty for isDirty and clearDirty.
     */
    public final void removeFromShelf(String itemKey) {
        if (!TextUtils.isEmpty(itemKey)) {
            itemKey = toFullPath(itemKey);
            addToFolder(itemKey, "");// 更新文件所在文件夹的位置
            String parentPath = BookShelfPathUtils.getFolderKey(itemKey);
            if (!TextUtils.isEmpty(parentPath) && !parentPath.equals(rootDir)) {
                addToFolder(parentPath, "");
            }
            dirty = true;
        }
    }

    public final void clearFilePaths() {
        if (filePaths != null) {
            filePaths.clear();
        }
    }

    /**
     * Returns 0 unless the key itself is an entry. Otherwise it counts every key with that plain
     * string prefix, the key itself included. With "/r/A" and "/r/A/x" present the result is 2,
     * and "/r/AB" would also count.
     */
    public final int countItemsWithPrefix(String key) {
        int count = 0;
        if (items != null && items.containsKey(key)) {
            for (Map.Entry<String, BookshelfItemState> entry : items.entrySet()) {
                if (entry.getKey().startsWith(key)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Non-empty folders are judged only by their children, recursively. Empty folders and books
     * are judged by their own storage path. The result is false when nothing is selected or the
     * list is empty.
     */
    public final boolean hasSelectedItem(List<BookshelfFolder> itemList) {
        boolean has = false;
        for (int i = 0; i < itemList.size(); i++) {
            BookshelfFolder bookShelfItem = itemList.get(i);
            if (bookShelfItem.isFolder()) {
                List<BookshelfFolder> children = bookShelfItem.getChildren();
                if (children.size() > 0) {
                    if (hasSelectedItem(children)) {
                        return true;
                    }
                } else {
                    if (isItemSelected(bookShelfItem.getStoragePath())) {
                        return true;
                    }
                }
            } else {
                if (isItemSelected(bookShelfItem.getStoragePath())) {
                    return true;
                }
            }
        }
        return has;
    }

    /**
     * Empty or null keys, and keys already under rootDir, are returned unchanged. Any other key
     * becomes rootDir, a separator, then BookShelfPathUtils.getFileName of the key.
     */
    private String toFullPath(String item) {
        return !TextUtils.isEmpty(item) && !item.startsWith(rootDir) ? (rootDir
                + File.separator + BookShelfPathUtils.getFileName(item)) : item;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Stored in the "bookshelf" preferences under the given key, as a float, which restoreItems
     * expects.
     */
    private static void saveItemPosition(String itemKey, float pos) {
        SharedPrefsUtil.setPrefValue("bookshelf", itemKey, pos, float.class);
    }

    public final void addFilePath(File file) {
        if (filePaths == null) {
            filePaths = new HashMap<>();
        }
        filePaths.put(file.getName(), file.getAbsolutePath());
    }

    public final String getFilePath(String fileName) {
        return filePaths != null ? filePaths.get(fileName) : null;
    }

    /**
     * Set only by removeFromShelf and cleared only by clearDirty.
     */
    public final boolean isDirty() {
        return dirty;
    }

    public final void clearDirty() {
        dirty = false;
    }

    public final void removeFolderKey(String folderKey) {
        if (folderKeys != null) {
            folderKeys.remove(folderKey);
        }
    }

    /**
     * The data manager moves and refreshes the item first. Then the old key is mapped to the new
     * one in symbolToPath, and addToFolder puts the new key at the front of its folder, passing
     * the old key as a title that is used only if the item has none. Listeners are notified last
     * and receive the old key.
     */
    public final void renameItem(String fromItem, String toItem, boolean isNewShelf) {
        BookshelfDataManager.getInstance().movePath(fromItem, toItem);
        if (isNewShelf) {
            BookshelfDataManager.getInstance().updateItemForNewShelf(toItem);
        } else {
            BookshelfDataManager.getInstance().updateItem(toItem);
        }
        if (symbolToPath == null) {
            symbolToPath = new HashMap<>();
        }
        symbolToPath.put(fromItem, toItem);
        addToFolder(toItem, fromItem);
        if (listeners != null) {
            for (ItemChangeListener listener : listeners) {
                if (handler == null) {
                    handler = new Handler(AppUtils.getApplicationContextCompat().getMainLooper());
                }
                // Posts one task per listener. The handler is created lazily on the main looper,
                // so callbacks run on the UI thread whatever thread renameItem was called on.
                handler.post(new StatusCallbackTask(this, listener, fromItem, toItem));
            }
        }
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice for each rename.
     */
    public final void addListener(ItemChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public final void removeListener(ItemChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
