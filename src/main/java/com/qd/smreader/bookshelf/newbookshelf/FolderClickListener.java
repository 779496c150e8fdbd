/*
 * A click listener that keeps a reference to the folder browser; its onClick has an empty body, so
 * clicks passed to it cause nothing.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;

/**
 * 文件夹界面的点击监听控制 .
 */
final class FolderClickListener implements View.OnClickListener {

    final BookshelfFolderBrowserView browser;

    FolderClickListener(BookshelfFolderBrowserView view) {
        this.browser = view;
    }

    @Override
    public void onClick(View v) {

    }

}
