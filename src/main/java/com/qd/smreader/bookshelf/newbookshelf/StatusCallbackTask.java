/*
 * Runnable posted by renameItem that delivers one rename notification; run hands the listener only
 * the old key, fromItem.
 */
package com.qd.smreader.bookshelf.newbookshelf;

final class StatusCallbackTask implements Runnable {
    final BookshelfItemStatusManager owner;
    final BookshelfItemStatusManager.ItemChangeListener listener;
    final String fromItem;
    final String toItem;

    StatusCallbackTask(BookshelfItemStatusManager owner, BookshelfItemStatusManager.ItemChangeListener itemChangeListener, String fromItem,
            String toItem) {
        this.owner = owner;
        this.listener = itemChangeListener;
        this.fromItem = fromItem;
        this.toItem = toItem;
    }

    @Override
    public final void run() {
        listener.onItemChanged(fromItem);
    }
}
