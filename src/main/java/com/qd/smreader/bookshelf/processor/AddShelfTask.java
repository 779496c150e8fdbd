/*
 * Runs on an AsyncTask worker thread. It sends a socket status request for the owning callback's
 * book path and, if the request reports success, records the book's record id in the shared
 * joinedBookIds collection.
 */
package com.qd.smreader.bookshelf.processor;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.zone.ndaction.AddShelfBookNdAction;

final class AddShelfTask extends AsyncTask {

    /**
     * Source of bookPath and bookRecordId, both read in doInBackground.
     */
    private final AddShelfDownloadCallback owner;

    AddShelfTask(AddShelfDownloadCallback callback) {
        this.owner = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean success = SocketManager.getInstance().sendStatusRequest(owner.bookPath);
        // The contains check keeps each record id in joinedBookIds at most once.
        if (success && !AddShelfBookNdAction.joinedBookIds.contains(owner.bookRecordId)) {
            AddShelfBookNdAction.joinedBookIds.add(owner.bookRecordId);
        }
        return success;
    }
}
