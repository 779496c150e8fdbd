/*
 * Handler-thread side of cover regeneration. It handles message 0, posted by CoverGenerateTask, by
 * calling loadCover again with forceGen false, so a retry never queues another generation task.
 * Other message codes are ignored.
 */
package com.qd.smreader.bookshelf.processor;

import android.os.Handler;
import android.os.Message;

import com.qd.smreaderlib.util.Logger;

final class CoverHandler extends Handler {

    private final BookshelfCoverLoader owner;

    CoverHandler(BookshelfCoverLoader loader) {
        this.owner = loader;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 0:
                // A failed reload, or a message whose obj is not a CoverTask, is logged instead of
                // being thrown on the handler's thread.
                try {
                    BookshelfCoverLoader.CoverTask coverTask = (BookshelfCoverLoader.CoverTask) message.obj;
                    owner.loadCover(coverTask.item, coverTask.view, false, coverTask.callback);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
        }
    }
}
