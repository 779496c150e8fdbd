/*
 * Imports a book file or folder. It copies from the source to the target through
 * FileUtil.copyFiltered, limited by a BookShelfFileFilter built from three string arrays. It then
 * refreshes the bookshelf data for the target, moves favorite entries to the new path and updates
 * the browser view. Any exception is logged and stops the remaining steps, including the
 * completion toast.
 */
package com.qd.smreader.browser.filebrowser;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookShelfFileFilter;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

final class ImportFileTask implements Runnable {
    private final FileBrowser browser;
    private final File sourceFile;
    private final File targetFile;

    ImportFileTask(FileBrowser browser, File sourceFile, File targetFile) {
        this.browser = browser;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
    }

    @Override
    public final void run() {
        try {
            String[] bookShelfFilter = browser.getResources().getStringArray(
                    R.array.bookShelfFilter);
            String[] bookShelfIncludeFolder = browser.getResources()
                    .getStringArray(R.array.bookShelfIncludeFolder);
            String[] fileList = browser.getResources().getStringArray(
                    R.array.list_file);
            final BookShelfFileFilter ff = new BookShelfFileFilter(bookShelfFilter,
                    bookShelfIncludeFolder, fileList);

            FileUtil.copyFiltered(sourceFile.getAbsolutePath(),
                    targetFile.getAbsolutePath(), ff);
            BookshelfDataManager.getInstance().refreshDirectory(targetFile.getAbsolutePath());

            // The favorites update is skipped when the browser has no favoriteHelper, and the new
            // path passes through StoragePaths.stripSubDir first.
            if (browser.favoriteHelper != null) {
                browser.favoriteHelper.updateBookPath(sourceFile.getAbsolutePath(),
                        StoragePaths.stripSubDir(targetFile.getAbsolutePath()),
                        true);
            }
            // In search mode the browser jumps to the target; otherwise message 7030 is posted
            // after 100 ms, but only if a handler exists.
            if (browser.wholeSearchMode) {
                FileBrowser.navigateToFile(browser, targetFile);
            } else if (browser.messageHandler != null) {
                browser.messageHandler.sendEmptyMessageDelayed(7030, 100L);
            }
            ToastUtils.showRes(R.string.import_complete);
        } catch (Exception e) {
            com.qd.smreaderlib.util.Logger.error(e);
        }
    }
}
