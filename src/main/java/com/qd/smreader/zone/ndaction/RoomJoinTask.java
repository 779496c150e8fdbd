/*
 * Background task that sends a status request for the owner's book id over the shared socket and,
 * if the send succeeds, records the id in the shared set of joined book ids. It returns the send
 * result as a Boolean.
 */
package com.qd.smreader.zone.ndaction;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class RoomJoinTask extends AsyncTask
{
    final AddShelfDownloadListener owner;

    RoomJoinTask(final AddShelfDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        boolean sent = SocketManager.getInstance().sendStatusRequest(owner.bookId);
        // Short-circuit: the id is parsed only when the send succeeded. The contains check keeps
        // the id from being added twice, and a non-numeric bookId throws NumberFormatException at
        // this point.
        if (sent && !AddShelfBookNdAction.joinedBookIds.contains(Long.parseLong(owner.bookId))) {
            AddShelfBookNdAction.joinedBookIds.add(Long.valueOf(Long.parseLong(owner.bookId)));
        }
        return Boolean.valueOf(sent);
    }
}
