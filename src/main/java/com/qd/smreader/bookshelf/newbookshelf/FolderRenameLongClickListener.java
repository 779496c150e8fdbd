/*
 * A long-press listener for items in the folder browser. When the name field differs from oldName,
 * meaning a rename has not been finished, it shows a toast and returns false; otherwise it returns
 * true.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

/**
 * 文件夹内项目的长按监听控制 .
 */
final class FolderRenameLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookshelfFolderBrowserView browser;

    FolderRenameLongClickListener(BookshelfFolderBrowserView view) {
        this.browser = view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: when oldName is "A" and the field holds "AB", the toast is shown and the long
        // press is left unconsumed.
        if (!browser.oldName.equals(browser.mEditText.getText().toString())) {
            ToastUtils.showRes(R.string.label_please_get_rename_done_first);
            return false;
        } else {
            return true;
        }
    }
}
