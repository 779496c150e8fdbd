/*
 * Clicking the view this listener is attached to empties the folder browser's name field by
 * setting its text to an empty string.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;

/**
 * 文件夹名字区域的点击监听控制 .
 */
final class FolderClearClickListener implements View.OnClickListener {

    final BookshelfFolderBrowserView browser;

    FolderClearClickListener(BookshelfFolderBrowserView view) {
        this.browser = view;
    }

    @Override
    public void onClick(View v) {
        browser.mEditText.setText("");
    }
}
