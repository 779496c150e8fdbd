/*
 * Performs the rename: BookShelfPathUtils.renameFile moves the file to the new path, given the
 * browser's adapterList. Only on RESULT_SUCCESS are messages 7020 and 7030 posted to the browser's
 * handler, each after 800 ms. Other results post nothing, and exceptions are only logged.
 */
package com.qd.smreader.browser.filebrowser;

import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

final class RenameFileTask implements Runnable {
    private final RenameConfirmListener renameListener;
    private final File file;
    private final String newPath;

    RenameFileTask(RenameConfirmListener renameListener, File file, String newPath) {
        this.renameListener = renameListener;
        this.file = file;
        this.newPath = newPath;
    }

    @Override
    public final void run() {
        try {
            BookshelfDataManager.getInstance();
            int i = BookShelfPathUtils.renameFile(file, newPath,
                    renameListener.browser.adapterList);
            if (i == BookShelfPathUtils.RESULT_SUCCESS) {
                renameListener.browser.messageHandler.sendEmptyMessageDelayed(7020, 800L);
                renameListener.browser.messageHandler.sendEmptyMessageDelayed(7030, 800L);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }
}
