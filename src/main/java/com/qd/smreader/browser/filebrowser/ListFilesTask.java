/*
 * Builds the file list for a directory and hands it to the browser's handler as message 7040. With
 * wholeSearchIndex 0 it runs a keyword search with searchKeyword; any other index lists files
 * through the helper's filter for that index.
 */
package com.qd.smreader.browser.filebrowser;

import com.qd.smreader.util.file.FileUtil;

import java.io.File;

final class ListFilesTask implements Runnable {
    private final FileBrowser browser;
    private final File directory;

    ListFilesTask(FileBrowser browser, File directory) {
        this.browser = browser;
        this.directory = directory;
    }

    @Override
    public final void run() {
        browser.busy = true;
        File[] fileList = browser.wholeSearchIndex == 0 ? FileListUtils
                .searchFiles(directory, browser.searchKeyword) : FileUtil.listFiles(
                directory,
                browser.fileHelper.filterFor(browser.wholeSearchIndex),
                browser.wholeSearchMode);
        // A null result becomes an empty array, so the handler always receives an array.
        if (fileList == null) {
            fileList = new File[0];
        }
        browser.messageHandler.sendMessage(browser.messageHandler
                .obtainMessage(7040, fileList));
    }
}
