package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

/**
 * The whole-disk search's type is chosen (a row of list_whole_search): the books of that type
 * under the books folder are listed.
 */
final class WholeSearchItemListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;

    WholeSearchItemListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        browser.wholeSearchMode = true;
        browser.wholeSearchIndex = which;
        if (which == 0) {
            browser.searchKeyword = "";
        }
        FileBrowser.navigateToFile(browser, new File(StoragePaths.getOrCreateRootDir()));
    }
}
