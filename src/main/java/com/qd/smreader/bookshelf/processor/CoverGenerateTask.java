/*
 * Worker-thread job queued by BookshelfCoverLoader after an embedded cover fails to load. For a
 * directory it rebuilds the folder cover from the child files through BookShelfFileManager. For a
 * plain file it only checks whether the file counts as covered or as having a cover. If that check
 * passes, it posts a CoverTask as message 0 to the loader's handler, so loadCover runs again on
 * the handler's thread with forceGen false and cannot queue another task.
 */
package com.qd.smreader.bookshelf.processor;

import android.text.TextUtils;
import android.view.View;

import com.qd.smreader.bookshelf.BookShelfFileManager;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;

final class CoverGenerateTask implements Runnable {

    final java.io.File file;
    final BookshelfCoverLoader owner;
    final BookshelfFolder item;
    final View view;
    final BookshelfCoverLoader.CoverCallback callback;

    CoverGenerateTask(BookshelfCoverLoader loader, File file, BookshelfFolder item, View view,
                      BookshelfCoverLoader.CoverCallback callback) {
        this.owner = loader;
        this.file = file;
        this.item = item;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // Returns early for a null file, or for a plain file that BookShelfFileManager reports
            // as neither covered nor having a cover. A directory always passes this check.
            if (file == null
                    || ((!file.isDirectory()) &&
                    !BookShelfFileManager.getInstance().isCovered(file.getAbsolutePath()) && !BookShelfFileManager.getInstance().hasCover(file.getAbsolutePath()))) {
                return;
            }
            if (file.isDirectory()) {
                String filePath = file.getAbsolutePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File folder = new File(filePath);
                    ArrayList childFiles = BookShelfPathUtils.listChildFiles(folder);
                    // The condition holds only for an empty child list. In that case a cover is
                    // saved for the folder with the empty list, and the resulting cover file is
                    // deleted. A non-empty list updates the folder cover instead.
                    if (childFiles.size() <= 0 || childFiles.size() == 0) {
                        String coverPath = BookShelfFileManager.getInstance().saveCover(folder, childFiles, true);
                        if (!TextUtils.isEmpty(coverPath)) {
                            File coverFile = new File(coverPath);
                            if (coverFile.exists()) {
                                coverFile.delete();
                            }
                        }
                    } else {
                        BookShelfFileManager.getInstance().updateCover(new File(filePath), childFiles);
                    }

                }
            }
            BookshelfCoverLoader.CoverTask coverTask = owner.new CoverTask();
            coverTask.item = item;
            coverTask.view = view;
            coverTask.callback = callback;
            // Message 0 reloads the cover on the UI thread
            owner.handler.sendMessage(owner.handler.obtainMessage(0, coverTask));
            // The message is already queued before this pause, so it only delays this worker.
            Thread.sleep(10L);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
