/*
 * Confirm button of the rename dialog. It checks the typed name and works out the old and new
 * paths of the selected row. It refuses category folders that are in use and names that already
 * exist, and hands the rename to RenameFileTask through showWaiting. Every outcome hides the soft
 * keyboard first.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

import java.io.File;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final FileBrowser browser;
    private final EditText nameInput;

    RenameConfirmListener(FileBrowser browser, EditText nameInput) {
        this.browser = browser;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = nameInput.getText().toString();
        // A blank-only name and, after it, a name with a double quote or asterisk are refused with
        // a toast, without dismissing the dialog.
        if (text.trim().equals("")) {
            AppUtils.hideSoftInputView(nameInput);
            ToastUtils.showShort(browser.getString(R.string.Filenameempty));
        } else if (text.contains("\"") || text.contains("*")) {
            AppUtils.hideSoftInputView(nameInput);
            ToastUtils.showShort(browser.getString(R.string.filename_contain_special_word));
        } else if (browser.selectedItem >= 0 && browser.selectedItem < browser.displayItems.size()) {
            String oldPath;
            String newPath;
            // In search mode the row path is absolute and the new name replaces its last segment,
            // so /x/y/a.txt with "b" gives /x/y/b. Otherwise the old name is cut from the row
            // path, and both paths are joined to currentDir.
            if (browser.wholeSearchMode) {
                oldPath = browser.displayItems.get(browser.selectedItem).getPath();
                newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + text;
            } else {
                String name = browser.displayItems.get(browser.selectedItem).getPath();
                String oldName = name.substring(name.lastIndexOf('/') + 1);
                oldPath = String.valueOf(browser.currentDir) + "/" + oldName;
                newPath = String.valueOf(browser.currentDir) + "/" + text;
            }
            File oldFile = new File(oldPath);
            String targetPath = newPath;
            if (oldFile.isDirectory()) {
                String folderName = oldFile.getName();
                // As in deletion, only folders named like the four label strings are checked, and
                // a failed service call is logged and ignored.
                if (folderName.equals(browser.getString(R.string.label_novel)) || folderName.equals(browser.getString(R.string.label_cartoon)) || folderName.equals(browser.getString(R.string.label_magazine)) || folderName.equals(browser.getString(R.string.label_book))) {
                    try {
                        if (browser.downloadLoader != null && browser.downloadLoader.isDirectoryInUse(folderName)) {
                            ToastUtils.showResLong(R.string.hint_dirinused);
                            return;
                        }
                    } catch (RemoteException e) {
                        com.qd.smreaderlib.util.Logger.debug(e);
                    }
                }
            } else {
                // Files keep their extension: "a.txt" renamed to "b" becomes "b.txt". A file name
                // without a dot has no extension to keep.
                String oldFileName = oldFile.getName();
                int dot = oldFileName.lastIndexOf('.');
                if (dot >= 0) {
                    targetPath = targetPath + oldFileName.substring(dot);
                }
            }
            // An unchanged path, as when "a" is typed for a.txt, closes the dialog without
            // touching the file.
            if (targetPath.equals(oldPath)) {
                AppUtils.hideSoftInputView(nameInput);
                dialog.dismiss();
                return;
            }
            File newFile = new File(targetPath);
            // A clash with an existing file or folder closes the dialog and reports the same-name
            // failure.
            if (newFile.exists()) {
                AppUtils.hideSoftInputView(nameInput);
                dialog.dismiss();
                ToastUtils.showRes(R.string.edit_name_failed_for_same_name);
            } else {
                AppUtils.hideSoftInputView(nameInput);
                browser.showWaiting(new RenameFileTask(this, oldFile, targetPath));
            }
        } else {
            // Reached when selectedItem no longer points into displayItems.
            AppUtils.hideSoftInputView(nameInput);
            dialog.dismiss();
            ToastUtils.showResLong(R.string.operation_error);
        }
    }
}
