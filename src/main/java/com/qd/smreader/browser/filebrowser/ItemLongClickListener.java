/*
 * Long-press handler that records the pressed row as selectedItem and shows the file-operations
 * menu.
 */
package com.qd.smreader.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.util.AppUtils;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final FileBrowser browser;

    ItemLongClickListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        AppUtils.hideSoftInput(browser);
        // Set before the checks, so ItemClickListener swallows the next tap on a row.
        browser.resumeRefresh = true;
        // No menu appears while loaded is true, or for the first row when currentDir is not the
        // root; every path returns false.
        if (browser.loaded) {
            return false;
        } else if (position == 0
                && !FileListUtils.isRootDir(browser.currentDir)) {
            return false;
        } else {
            browser.selectedItem = position;
            FileBrowser.showFileOperations(browser);
            return false;
        }
    }
}
