/*
 * Grid adapter for one bookshelf directory. It loads that directory's items from
 * BookshelfDataManager and draws each one as a BookshelfItemView with its name, read and update
 * markers and cover. On the root shelf outside select mode it adds a trailing add-book cell.
 * moveItem reorders items through stored sort weights, and placeItem merges one item into another
 * on disk. notifyDataSetChanged reloads the root from disk before redrawing. moveState and the
 * animating flag, which AnimationResetListener clears and BookshelfHandler reads, tie a merge to
 * the slide animation that the cells after it play.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.bookshelf.processor.BookshelfCoverLoader;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class BookshelfAdapter extends BookshelfBaseAdapter {
    /**
     * Grid position from which cells play the shift animation; placeItem sets it to the index of
     * the item that was merged away.
     */
    protected final class MoveState {
        public int position = 0;
    }

    /**
     * getView reads this flag to decide whether to add the shift animation, and BookshelfHandler
     * reads it to defer refreshes; AnimationResetListener sets it back to false when an animation
     * starts.
     */
    boolean                                   animating           = false;
    private Animation.AnimationListener       animationListener   = new AnimationResetListener(this);
    private BookshelfCoverLoader.CoverCallback coverLoadCallback  = new CoverLoadCallback(this);
    private SharedPrefsUtil.OnPrefChangeListener dataChangedListener = new PrefChangeListener(this);

    /**
     * True only when the path given at construction is the storage root; setCategory does not
     * change it.
     */
    private boolean                           isDefaultShelf;

    private MoveState                         moveState           = new MoveState();


    /**
     * The root check ignores case, and only the root shelf registers for preference changes, keyed
     * by this class name.
     */
    public BookshelfAdapter(final Context context, final HeadBackgroundProcessor headProcessor, final String category) {
        super(context, headProcessor, category);
        // 当前分类为书架根目录时即为默认分类
        if (StoragePaths.getOrCreateRootDir().equalsIgnoreCase(this.path)) {
            // 默认分类
            this.isDefaultShelf = true;
            // 注册数据监听
            SharedPrefsUtil.addListener(BookshelfAdapter.this.getClass().getName(), this.dataChangedListener);
        }
    }


    @Override
    protected final void loadData() {
        this.loadShelf(this.path);
    }


    /**
     * Replaces items with the manager's list for the path. Only for the root shelf outside select
     * mode does it show the host's empty view when the list is empty, or hide it otherwise.
     */
    private void loadShelf(final String path) {
        // 获取书架书籍列表
        this.items = BookshelfDataManager.getInstance().getShelfItems(path);
        if (!BookshelfItemStatusManager.getInstance().isSelectMode()) {
            if (this.isDefaultShelf) {
                if (this.items.size() == 0) {
                    if (BookshelfAdapter.this.context instanceof NewBookshelf) {
                        ((NewBookshelf) BookshelfAdapter.this.context).setEmptyViewVisibility(View.VISIBLE);
                    }
                } else {
                    if (BookshelfAdapter.this.context instanceof NewBookshelf) {
                        ((NewBookshelf) BookshelfAdapter.this.context).setEmptyViewVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * @return
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        // An empty or null list gives 0 even on the root shelf, so the add-book cell only appears
        // next to at least one item; outside select mode the root shelf counts one extra cell, so
        // 5 items give 6.
        int count = 0;
        if (this.items != null && this.items.size() > 0) {
            count = this.items.size();
            if (!BookshelfItemStatusManager.getInstance().isSelectMode()) {
                if (this.isDefaultShelf) {
                    // 非编辑状态的默认分类多一个添加书籍项
                    count = count + 1;
                }
                count = (int) Math.ceil(count * 1.0);
            }
        }
        return count;
    }


    /**
     * @param position
     * @return
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(final int position) {
        return 0;
    }


    /**
     * @param position
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @SuppressLint("NewApi")
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new item view is built on every call; positions past the list, such as the add-book
        // cell, get a null item.
        BookshelfItemView itemView = new BookshelfItemView(this.context, position >= this.items.size() ? null : this.items.get(position));

        itemView.layoutCover(this.itemWidth);
        itemView.setItemListener(this.itemListener);

        itemView.setAdapterMergeListener(new DataChangedListener(this));

        boolean editing = BookshelfItemStatusManager.getInstance().isSelectMode();

        // 1. 书架列表中的项
        if (position < this.items.size()) {
            final BookshelfFolder shelfFolder = this.items.get(position);
            itemView.setVisibility(BookshelfItemStatusManager.getInstance().getItemState(shelfFolder.getStoragePath()));
            itemView.setData(shelfFolder);

            // 1.1 此文件在磁盘上存在
            if (shelfFolder.existsOnDisk()) {
                itemView.setEditable(true);
                // 设置文件名
                itemView.setItemName(shelfFolder.getName());
                // 设置已读
                BookshelfDataManager manager = BookshelfDataManager.getInstance();

                String path = shelfFolder.getFile().getAbsolutePath();
                // The read marker stays hidden unless the path names an existing regular file with
                // a collected-book record; in that case the record's isRead value is passed in as
                // the hidden flag.
                boolean readHidden = true;
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && !file.isDirectory()) {
                        CollectedBookBean collected = manager.getCollectedBook(path);
                        if (collected != null) {
                            readHidden = collected.isRead();
                        }
                    }
                }
                itemView.setReadStatusHidden(readHidden);

                itemView.enableSelect();
                itemView.setSelectionStatus();
                itemView.setBookNameLeftDrawable(null);

                // 设置更新数字
                manager = BookshelfDataManager.getInstance();

                // The update badge shows the new-chapter count of the matching updated-book
                // record, or 0 when there is none.
                int count = 0;
                path = shelfFolder.getFile().getAbsolutePath();
                if (!TextUtils.isEmpty(path)) {
                    CollectedBookBean collectedBook = manager.findUpdatedBook(path);
                    if (collectedBook != null) {
                        count = collectedBook.getNewChapterCount();
                    }
                }

                itemView.setUpdateCount(count);
                itemView.setBookCount();

                // 清除最后阅读状态
                itemView.setLastRead(false);
                // 设置上次阅读
                if (BookshelfDataManager.getInstance().isLastRead(shelfFolder.getStoragePath())) {
                    itemView.setLastRead(true);
                }

                // 封面部分
                if (itemView.isBook()) {
                    // A book loads one cover through the processor, whose callback only draws it
                    // if the view still holds this folder; a folder gets the bitmaps of its
                    // children's covers at once.
                    this.dataProcessor.loadCover(shelfFolder, itemView, true, this.coverLoadCallback);
                } else if (itemView.isFolder()) {
                    List<Bitmap> bitmaps = this.dataProcessor.loadFolderCovers(shelfFolder);
                    itemView.setCoverBitmaps(true, bitmaps.toArray(new Bitmap[bitmaps.size()]));
                }
                // 添加移动动画
                if (editing && this.animating && position >= this.moveState.position) {
                    int totalDelay = 30;
                    Animation normal;
                    Animation animation;
                    // A cell in the last column came from the first column of the row below, so it
                    // starts one item height lower and (columnCount - 1) widths to the left; every
                    // other cell starts one width to the right.
                    if (position % columnCount == columnCount - 1) {
                        animation = new TranslateAnimation(-itemWidth * (columnCount - 1), 0, itemView.getHeight(), 0);
                    } else {
                        normal = new TranslateAnimation(itemWidth, 0, 0, 0);
                        animation = normal;
                    }
                    animation.setDuration(240);
                    animation.setStartOffset(totalDelay * (position - this.moveState.position));
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    animation.setAnimationListener(this.animationListener);
                    itemView.setAnimation(animation);
                }
            }
            // 1.2 不在磁盘上的项
            else {
                // Items missing on disk cannot be edited or selected and show the package cover
                // with its thumbnail icon; no cover loading, read or update markers are set for
                // them.
                itemView.setEditable(false);
                // 设置文件名
                itemView.setItemName(shelfFolder.getName());
                itemView.disableSelect();
                itemView.setSelectionStatus();
                itemView.setTag(shelfFolder);
                // 清除最后阅读状态
                itemView.setLastRead(false);
                // 设置显示封面
                itemView.setCoverImageView(R.drawable.img_poke_package);
                itemView.setBookNameLeftDrawable(R.drawable.icon_poke_package_thumb);
            }
        }
        // 2. 列表之外的项: 添加书籍入口或占位
        else {
            // 不是编辑状态,是默认分类且紧随最后一项
            if (!editing && position == this.items.size() && this.isDefaultShelf) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setCoverImageView(R.drawable.addbook);
                itemView.layoutCover(this.itemWidth);
                itemView.setItemName("");
                itemView.setUpdateCount(0);
                itemView.setSelectionStatus();
                itemView.setTag(null);
                itemView.setLastRead(false);
                itemView.setBookNameLeftDrawable(null);
                itemView.setData(null);
            } else {
                // Any other position past the list is drawn invisible but keeps its grid slot.
                itemView.setVisibility(View.INVISIBLE);
            }
            itemView.setEditable(false);
        }

        // 设置默认状态
        itemView.setPadding(0, 0, 0, 0);

        itemView.setPosition(position);
        // Every drawn cell hides the host's empty view, whatever loadShelf set.
        if (BookshelfAdapter.this.context instanceof NewBookshelf) {
            ((NewBookshelf) BookshelfAdapter.this.context).setEmptyViewVisibility(View.GONE);
        }

        return itemView;
    }


    /**
     * Does nothing unless both positions are valid indices and differ. The moved item gets a
     * weight halfway between the target and the target's neighbour on the far side. With weights
     * A1, B2, C3, D4, moving A from 0 to 2 gives (3 + 4) / 2 = 3.5, and the list becomes B, C, A,
     * D. At either end it uses the target weight plus or minus 1.
     */
    public final void moveItem(final int moveFromPosition, final int moveToPosition) {
        if (moveFromPosition != -1 && moveToPosition != -1 && moveFromPosition != moveToPosition && this.items.size() > moveFromPosition && this.items.size() > moveToPosition) {

            // Weights are read before the list changes, so these indices still match the current
            // order.
            Float weightTo = BookshelfItemStatusManager.getInstance().getItemPosition(this.items.get(moveToPosition).getStoragePath());
            Float weightFrom = 0f;
            if (moveFromPosition < moveToPosition) {
                if (moveToPosition + 1 < this.items.size()) {
                    weightFrom = (weightTo + BookshelfItemStatusManager.getInstance().getItemPosition(this.items.get(moveToPosition + 1).getStoragePath())) / 2;
                } else {
                    weightFrom = weightTo + 1;
                }
            } else {
                if (moveToPosition - 1 >= 0) {
                    weightFrom = (weightTo + BookshelfItemStatusManager.getInstance().getItemPosition(this.items.get(moveToPosition - 1).getStoragePath())) / 2;
                } else {
                    weightFrom = weightTo - 1;
                }
            }

            BookshelfFolder folder = this.items.remove(moveFromPosition);
            this.items.add(moveToPosition, folder);
            BookshelfItemStatusManager.getInstance().setItemPosition(folder.getStoragePath(), weightFrom, folder.getTitle());



            // After the move, the first item missing on disk is pulled back to index 1. It is
            // weighted halfway between items 0 and 2, or item 0's weight plus 1 when only two
            // items remain.
            int cpos = -1;
            // 找到第一个不在磁盘上的项
            for (int i = 0; i < this.items.size(); i++) {
                if (!this.items.get(i).existsOnDisk()) {
                    cpos = i;
                    break;
                }
            }

            // 如果不是第二位则放到第二位
            if (cpos != -1 && cpos != 1) {
                BookshelfFolder shelf = this.items.remove(cpos);
                this.items.add(1, shelf);

                weightTo = BookshelfItemStatusManager.getInstance().getItemPosition(this.items.get(0).getStoragePath());

                weightFrom = 0f;
                if (this.items.size() > 2) {
                    weightFrom = (weightTo + BookshelfItemStatusManager.getInstance().getItemPosition(this.items.get(2).getStoragePath())) / 2;
                } else {
                    weightFrom = weightTo + 1;
                }

                BookshelfItemStatusManager.getInstance().setItemPosition(shelf.getStoragePath(), weightFrom, shelf.getTitle());
            }

            // The in-memory order is then replaced, since notifyDataSetChanged reloads this path's
            // list from the manager.
            this.notifyDataSetChanged();
        }
    }


    /**
     * Merges the item at from into the item at to and returns the target. The target is fetched
     * before from is removed, so to indexes the list as it was. If either item is missing on disk,
     * the source is still dropped from the list and nothing else changes.
     */
    public final BookshelfFolder placeItem(int to, final int from) {
        final BookshelfFolder folderFrom = this.items.get(from);
        final String sto = folderFrom.getStoragePath();
        final BookshelfFolder folderTo = this.items.get(to);
        this.items.remove(from);
        final String nNew = folderFrom.getDisplayName();
        final String nOld = folderTo.getDisplayName();
        if (folderFrom.existsOnDisk() && folderTo.existsOnDisk()) {
            // 新建文件夹
            final String fromPath = folderTo.getStoragePath();
            boolean append = false;
            final String fName;
            // A book target gets a new folder name under the root and is itself moved into that
            // folder (append); a folder target keeps its own name.
            if (!folderTo.isFolder()) {
                fName = BookShelfPathUtils.createFolderName(StoragePaths.getOrCreateRootDir());
                append = true;
            } else {
                fName = folderTo.getName();
            }

            final String tPath = StoragePaths.getOrCreateRootDir() + File.separator + fName;
            // The folder returned here becomes the target's file further down.
            final File newFolder = BookShelfPathUtils.mergeIntoFolder(folderTo.getFile(), folderFrom.getFile(), fName);

            // The former book is recorded as a child at newFolder plus its display name, keeping
            // its title, and its data entry moves to that path.
            if (append) {
                // 原书作为子项加入新文件夹
                File rFolder = new File(newFolder.getAbsolutePath() + File.separator + nOld);
                BookshelfFolder movedItem = new BookshelfFolder(rFolder);
                movedItem.setTitle(folderTo.getTitle());
                folderTo.addChild(movedItem);
                BookshelfDataManager.getInstance().movePath(folderTo.getStoragePath(), movedItem.getStoragePath());
            }
            // 转移文件夹
            folderTo.setFile(newFolder);
            // State and data entries move from the old target path to root plus fName only when
            // that path differs; if the manager has nothing to move, the target is stored under
            // the new path.
            if (!tPath.equals(fromPath)) {
                BookshelfItemStatusManager.getInstance().moveItemState(fromPath, tPath);
                if (!BookshelfDataManager.getInstance().movePath(fromPath, tPath)) {
                    BookshelfDataManager.getInstance().putItem(tPath, folderTo);
                }
            }
            BookshelfItemStatusManager.getInstance().addToFolder(newFolder.getAbsolutePath(), "");
            // 转移文件: 取同名序列中最后一个已存在的路径
            String path = newFolder.getAbsolutePath() + File.separator + nNew;
            File f = new File(path);
            String existing = path;
            int index;
            // Walks the name sequence by inserting "1" before the file name's last dot ("a.txt",
            // "a1.txt", "a11.txt"), as BookShelfPathUtils.freeFile names it, stopping at the first
            // free name, and keeps the last one that exists.
            while (f.exists()) {
                index = path.lastIndexOf(".");
                String next;
                // A dot that starts the file name, or no dot in it, means "1" is appended to the
                // whole path.
                if (index > path.lastIndexOf(File.separator) + 1) {
                    next = path.substring(0, index) + "1" + path.substring(index);
                } else {
                    next = path + "1";
                }
                f = new File(next);
                existing = path;
                path = next;
            }

            // With a.txt and a1.txt present, the loop ends with existing at a1.txt; if the first
            // name does not exist, the loop never runs and existing is that name.
            folderFrom.setFile(new File(existing));
            folderTo.addChild(folderFrom);

            // The source's data entry moves from its old storage path to its new one, or is stored
            // under the found path when nothing was moved.
            if (!BookshelfDataManager.getInstance().movePath(sto, folderFrom.getStoragePath())) {
                BookshelfDataManager.getInstance().putItem(existing, folderFrom);
            }
            // Only moveState.position outlives this method, so cells from the source's old index
            // onward animate on the next draw.
            to = from;
            moveState.position = to;
        }

        return folderTo;
    }


    @Override
    public final void notifyDataSetChanged() {
        // The manager rescans the root before this shelf's items are fetched, so the list is read
        // after merges and moves have reached disk.
        File root = new File(StoragePaths.getOrCreateRootDir());
        final BookshelfDataManager manager = BookshelfDataManager.getInstance();
        manager.reload(root);
        this.loadShelf(this.path);
        super.notifyDataSetChanged();
    }


    /**
     * Appends to the list and returns the new item's index, which is the last one.
     */
    public final int addItem(final BookshelfFolder folder) {
        if (this.items != null) {
            this.items.add(folder);
        }
        return this.items.size() - 1;
    }


    /**
     * Returns null for a null list or an out-of-range index instead of throwing.
     */
    public final BookshelfFolder itemAt(final int index) {
        if (this.items != null && index >= 0 && index < this.items.size()) {
            return this.items.get(index);
        }
        return null;
    }


    @Override
    public final BookshelfFolder getFolder(final int position) {
        return super.getFolder(position);
    }


    /**
     * Switches the shelf path and reloads it; isDefaultShelf and the preference listener stay as
     * set at construction.
     */
    public final void setCategory(final String flag) {
        this.path = flag;
        this.notifyDataSetChanged();
    }
}
