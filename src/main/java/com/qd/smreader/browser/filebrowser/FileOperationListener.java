/*
 * Handles a choice from a file-operations dialog. It clears resumeRefresh and closes the browser's
 * showDialog if one is open, then either opens the new-folder dialog or runs the chosen operation.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

import com.app.handyreader.R;

final class FileOperationListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;
    private final int operation;

    FileOperationListener(FileBrowser browser, int operation) {
        this.browser = browser;
        this.operation = operation;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        browser.resumeRefresh = false;
        if (browser.showDialog != null) {
            browser.showDialog.dismiss();
        }
        // For the fileoperations_2 list, every row opens the new-folder dialog; other lists map
        // the list id and row through toOperationIndex.
        if (operation == R.array.fileoperations_2) {
            browser.createFolderDialog().show();
        } else {
            int op = FileBrowser.toOperationIndex(operation, which);
            FileBrowser.performOperation(browser, op);
        }
    }
}
