/*
 * Confirms deletion of the file or folder selected in the browser. A folder whose name equals one
 * of the four label strings (novel, cartoon, magazine, book) is first checked with the download
 * service and kept if reported in use. Otherwise the work runs on a DeleteFilesThread, but only
 * while selectedItem still points into displayItems.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final FileBrowser browser;
    private final File target;

    DeleteConfirmListener(FileBrowser browser, File target) {
        this.browser = browser;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (target.isDirectory()) {
            String name = target.getName();
            // Only directories with one of these four names go through the in-use check.
            if (name.equals(browser.getString(R.string.label_novel)) || name.equals(browser.getString(R.string.label_cartoon)) || name.equals(browser.getString(R.string.label_magazine)) || name.equals(browser.getString(R.string.label_book))) {
                try {
                    if (browser.downloadLoader != null && browser.downloadLoader.isDirectoryInUse(name)) {
                        ToastUtils.showResLong(R.string.hint_dirinused);
                        return;
                    }
                } catch (RemoteException e) {
                    com.qd.smreaderlib.util.Logger.error(e);
                }
            }
        }
        Thread task = new DeleteFilesThread(this);
        // The thread reads displayItems at selectedItem, so an out-of-range index shows an error
        // instead of starting it.
        if (browser.selectedItem >= 0 && browser.selectedItem < browser.displayItems.size()) {
            task.start();
        } else {
            ToastUtils.showResLong(R.string.operation_error);
        }
    }
}
