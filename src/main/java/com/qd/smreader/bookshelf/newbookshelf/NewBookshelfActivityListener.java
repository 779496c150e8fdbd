/*
 * Responds to changes in a panel's state by telling the bookshelf's folder browser whether the
 * panel is shown; panelHeight is not used.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import com.qd.smreader.BaseActivity;

/**
 * 书架操作及界面相关监听 .
 */
final class NewBookshelfActivityListener implements BaseActivity.PaddingListener {
    final NewBookshelf bookshelf;

    NewBookshelfActivityListener(NewBookshelf bookshelf) {
        this.bookshelf = bookshelf;
    }

    @Override
    public void onStateChanged(boolean panelShow, int panelHeight) {
        bookshelf.folderBrowser.finishEditing(panelShow);
    }
}
