/*
 * Handles the outcome of a book download started when a book is added to the shelf. On success it
 * moves the book's shelf item and shows a centred toast built from the file name without its .qdo
 * suffix. It then leaves or joins the book's chat room, depending on whether the socket manager
 * already holds a room for the book. When the action has a download callback, it also posts a
 * refresh to the action's activity on the UI thread. On failure it only shows a failure toast.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.chat.data.BookRoomData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadFactory;

final class AddShelfDownloadListener extends DownloadFactory.Callback {
    /**
     * The action that started the download; its activity and downloadCallback are read on success.
     */
    final AddShelfBookNdAction action;
    final String bookId;
    final String bookName;
    final String fileName;

    AddShelfDownloadListener(AddShelfBookNdAction action, String bookId,
                             String bookName, String fileName) {
        this.action = action;
        this.bookId = bookId;
        this.bookName = bookName;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(Object object, String md5) {
        BookshelfItemStatusManager.getInstance().moveItem(bookId, bookName);
        String displayName = fileName;
        // Strips the .qdo suffix for display; split takes a regex so the dot is escaped
        // to match only a literal dot.
        if (!TextUtils.isEmpty(displayName) && displayName.endsWith(".qdo")) {
            // For example, "novel.qdo" splits into ["novel"], so the toast shows "novel".
            String[] parts = displayName.split("\\.qdo");
            if (parts != null && parts.length > 0) {
                displayName = parts[0];
            }
        }
        ToastUtils.showAtGravity(new StringBuilder().append(ApplicationInit.appContext.getString(R.string.separator_download_book, new Object[]{displayName})).append(ApplicationInit.appContext.getString(R.string.addshelfbooksuccess)).toString(), Gravity.CENTER, Toast.LENGTH_SHORT);

        // A room already known for this book runs RoomLeaveRunnable on a new thread; with no room,
        // RoomJoinTask is executed instead.
        BookRoomData bookRoom = SocketManager.getInstance().getBookRoom(bookId);
        if (bookRoom != null) {
            new Thread(new RoomLeaveRunnable(this, bookRoom)).start();
        } else {
            new RoomJoinTask(this).execute(new Void[0]);
        }

        // The refresh is posted to the action's activity through runOnUiThread, and only when a
        // download callback has been set.
        if (action.downloadCallback != null) {
            action.getActivity().runOnUiThread(new DataRefreshRunnable(this));
        }
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtils.showAtGravity(ApplicationInit.appContext.getString(R.string.add_bookshelf_failed), Gravity.CENTER, Toast.LENGTH_SHORT);
    }
}
