/*
 * Handles an item being dragged out of an open folder. It removes the item from the folder's
 * adapter, moves the item's stored record to the matching target under the root, and points the
 * item at its new file. It then hands the item to the browser as newFolder, hides the soft
 * keyboard, ends editing and hides the browser.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.common.ActivityStack;

import java.io.File;

final class FolderItemOpenListener implements BookshelfGridView.DragListener {
    final BookshelfFolderBrowserView browser;

    FolderItemOpenListener(BookshelfFolderBrowserView view) {
        this.browser = view;
    }

    @Override
    public void onDragOut(int position) {
        // The root view is asked to intercept touches again, so that the drag can go on outside
        // the folder.
        browser.self.setNeedRootIntercept(true);
        // 从文件夹中移除 .
        BookshelfFolder dragged = browser.adapter.removeItem(position);

        // The old storage path is read before setFile changes the item, because movePath needs
        // both the old path and the new one.
        String source = dragged.getStoragePath();
        File target = BookShelfPathUtils.getRootTargetFile(dragged.getFile());
        BookshelfDataManager.getInstance().movePath(source, target.getAbsolutePath());
        dragged.setFile(target);

        browser.newFolder = dragged;

        InputMethodManager imm = (InputMethodManager) browser.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the bottom activity has a focused view.
        View focus = ActivityStack.getInstance().getBottomActivity().getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Editing is ended before hide runs, so the browser closes in its non-editing state.
        browser.editing = false;

        browser.hide();
    }
}
