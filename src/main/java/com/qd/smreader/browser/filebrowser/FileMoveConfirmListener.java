/*
 * Confirm button of a move prompt: the dialog is dismissed first, then the browser transfers the
 * source file to the target file given when the listener was built.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

import java.io.File;

final class FileMoveConfirmListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;
    private final File sourceFile;
    private final File targetFile;

    FileMoveConfirmListener(FileBrowser browser, File sourceFile, File targetFile) {
        this.browser = browser;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        browser.transferFile(sourceFile, targetFile);
    }
}
