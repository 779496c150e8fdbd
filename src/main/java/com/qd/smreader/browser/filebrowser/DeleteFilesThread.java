/*
 * Deletes the selected entry, recursively for folders, on its own thread, then posts message 7030
 * to the browser's handler. Paths are worked from a queue. Each dequeued file is removed through
 * BookShelfPathUtils.removeBook. A folder is removed when empty, or otherwise has its children
 * queued ahead of its own second visit. The failed set holds any path that could not be removed
 * and all its parent folders, so those are skipped. The loop ends early once the browser sets
 * searchPending.
 */
package com.qd.smreader.browser.filebrowser;

import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.newreader.model.manager.CacheManager;

import java.io.File;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

final class DeleteFilesThread extends Thread {
    private final DeleteConfirmListener parentListener;

    DeleteFilesThread(DeleteConfirmListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void run() {
        Queue files = new LinkedBlockingQueue();
        Set failed = new HashSet();
        String path = "";
        // In search mode the row carries a full path; otherwise the row text is joined to
        // currentDir.
        if (parentListener.browser.wholeSearchMode) {
            path = parentListener.browser.displayItems.get(parentListener.browser.selectedItem).getPath();
        } else {
            String itemName = parentListener.browser.displayItems.get(parentListener.browser.selectedItem).getText();
            path = String.valueOf(parentListener.browser.currentDir) + "/" + itemName;
        }
        files.add(path);
        // children are queued before their directory, so the directory is removed once empty
        while (!files.isEmpty() && !parentListener.browser.searchPending) {
            String nowPath = (String) files.remove();
            File nowFile = new File(nowPath);
            if (failed.contains(nowFile.getAbsolutePath())) {
                continue;
            }
            // The cache entry cleared is that of each path as it is dequeued.
            CacheManager.getInstance().getCache(nowPath).clear();
            if (nowFile.isDirectory()) {
                String[] subFiles = nowFile.list();
                String[] tempSubFiles = subFiles;
                if ((subFiles != null ? subFiles.length : 0) == 0) {
                    // An empty folder is removed like a file; if it still exists afterwards, it
                    // and its parents are marked failed.
                    BookShelfPathUtils.removeBook(null, null, nowFile, new BookNoteWriter());
                    if (nowFile.exists()) {
                        markFailed(failed, nowFile);
                    }
                } else {
                    for (int i = 0; i < tempSubFiles.length; i++) {
                        files.add(nowFile.getAbsolutePath() + "/" + tempSubFiles[i]);
                    }
                    // The directory is queued again after its children, so by its next turn it
                    // should be empty. If a child survives, the directory is given up.
                    files.add(nowFile.getAbsolutePath());
                }
            } else {
                BookShelfPathUtils.removeBook(null, null, nowFile, new BookNoteWriter());
                if (nowFile.exists()) {
                    markFailed(failed, nowFile);
                }
            }
        }
        parentListener.browser.messageHandler.sendEmptyMessage(7030);
    }

    /**
     * Adds the file and every ancestor up to the root, so a folder whose child survived is skipped
     * when it comes round again; for /a/b/c.txt that is /a/b/c.txt, /a/b, /a and /.
     */
    private static void markFailed(Set failed, File file) {
        for (File f = file.getAbsoluteFile(); f != null; f = f.getParentFile()) {
            failed.add(f.getAbsolutePath());
        }
    }
}
