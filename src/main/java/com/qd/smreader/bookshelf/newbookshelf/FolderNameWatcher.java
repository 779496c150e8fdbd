/*
 * A text watcher for the folder-name field. All three of its callbacks have empty bodies, so
 * typing in the field triggers nothing through this watcher.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文件夹名字TextView的字符变化监听 .
 */
final class FolderNameWatcher implements TextWatcher {

    final BookshelfFolderBrowserView browser;

    FolderNameWatcher(BookshelfFolderBrowserView view) {
        this.browser = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
