/*
 * Connects the folder browser back to the main shelf. When a folder changes, the empty folder in
 * the pending slot is removed, the changed folder is added and saved, it gets an ordering position
 * just after its left neighbour, and the grid animates it into place. When the folder browser
 * closes, the adapter is told to redraw.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;
import com.qd.smreader.util.file.FileUtil;

/**
 * 文件夹浏览视图的监听 .
 */
final class NewBookshelfFolderListener implements BookshelfFolderBrowserView.FolderBrowserListener {

    final NewBookshelf bookshelf;

    NewBookshelfFolderListener(NewBookshelf bookshelf) {
        this.bookshelf = bookshelf;
    }

    @Override
    public void onFolderChanged(int pending, BookshelfFolder item) {
        // A null item means there is nothing to place, so the method does nothing.
        if (item != null) {
            BookshelfFolder before = (BookshelfFolder) bookshelf.adapter.getItem(pending);
            // The entry in the pending slot is deleted only when it has no children and its file
            // exists on disk. It is removed both from storage and from the adapter, so it does not
            // stay behind next to the added folder.
            if (before.getChildren().size() == 0 && before.getFile() != null && before.getFile().exists()) {
                // 删除新建物理文件夹 .
                FileUtil.deleteFile(before.getFile());
                HeadBackgroundProcessor.deleteFile(before.getFile());
                bookshelf.adapter.removeItem(pending);
            }

            // addItem returns the slot where the folder landed. That slot is read after the empty
            // folder has been removed, so index - 1 is the real left neighbour.
            int index = bookshelf.adapter.addItem(item);
            // 存储到本地 .
            BookshelfDataManager.getInstance().putItem(item.getStoragePath(), item);

            // 取前面文件夹的排序号 .
            BookshelfFolder last = bookshelf.adapter.itemAt(index - 1);
            // When itemAt gives null, the base is -1 and the folder gets position 0. For example,
            // a neighbour at 3.0 gives the new folder 4.0.
            float orderBase = last != null
                    ? BookshelfItemStatusManager.getInstance().getItemPosition(last.getStoragePath()).floatValue()
                    : -1.0F;
            // 更新本文件夹的排序号 . 当前顺序+1 .
            BookshelfItemStatusManager.getInstance().setItemPosition(item.getStoragePath(), orderBase + 1.0F, item.getTitle());
            BookshelfItemStatusManager.getInstance().updateItemState(item.getStoragePath(), 4, item.getTitle());

            // 显示相关UI变化 .
            bookshelf.gridView.showFolderAdded(index, bookshelf.dragShadowView.getShadowBounds(),
                    item.getStoragePath());
        }
    }

    @Override
    public void onFolderClosed() {
        bookshelf.adapter.notifyDataSetChanged();
    }
}
