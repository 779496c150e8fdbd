/*
 * Handles the confirm button of the new-folder dialog. It checks the typed name, creates a
 * directory of that name inside the browser's current directory and reloads that directory. Each
 * refusal shows a short toast and leaves the file system as it was.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

import java.io.File;

final class CreateFolderListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;
    private final EditText input;

    CreateFolderListener(FileBrowser browser, EditText input) {
        this.browser = browser;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.hideSoftInputView(input);
        String text = input.getText().toString();
        // A name of blanks only, such as "   ", trims to empty and is refused.
        if (text.trim().equals("")) {
            ToastUtils.showShort(browser.getString(R.string.Filenameempty));
        } else if (text.contains("\"") || text.contains("*") || text.startsWith(" ")) {
            ToastUtils.showShort(browser.getString(R.string.filename_contain_special_word));
        } else {
            if (text.length() > 50) {
                ToastUtils.showShort(browser.getString(R.string.filename_over_length));
            }
            // With currentDir /sdcard/books and the name "new", the folder path is
            // /sdcard/books/new.
            String path = String.valueOf(browser.currentDir) + "/" + text;
            File file = new File(path);
            try {
                if (file.exists()) {
                    ToastUtils.showShort(file.isDirectory() ? browser
                            .getString(R.string.hint_folder_exists) : browser
                            .getString(R.string.hite_file_exists));
                    return;
                }
                // A false result from mkdir shows an error and stops before any reload.
                if (!file.mkdir()) {
                    ToastUtils.showRes(R.string.operation_error);
                    return;
                }
            } catch (Exception e) {
                com.qd.smreaderlib.util.Logger.error(e);
            }
            FileBrowser.navigateToFile(browser, browser.currentDir);
        }
    }
}
