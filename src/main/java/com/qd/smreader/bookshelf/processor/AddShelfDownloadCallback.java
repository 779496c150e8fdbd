/*
 * Handles the HTTP result of a download that adds a book to the shelf. On success it treats the
 * response as the downloaded File. If the shelf status manager has no symbol entry for bookPath,
 * it renames the shelf item to the book id and shows a success toast when no ActionCallback was
 * given. It then notifies the chat socket, either with a room report on a new thread or with an
 * AddShelfTask, and calls onFinished. When a symbol entry already exists, the file is deleted
 * unless its path contains the symbol path.
 */
package com.qd.smreader.bookshelf.processor;

import android.view.Gravity;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.http.okhttp.callback.StringCallback;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.chat.data.BookRoomData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.ToastUtils;

import java.io.File;

final class AddShelfDownloadCallback extends StringCallback {
    private final BookshelfDataManager manager;
    /**
     * Read by AddShelfTask to send the status request for this book.
     */
    final String bookPath;
    private final boolean isNetBook;

    AddShelfDownloadCallback(BookshelfDataManager manager, String url, String bookPath, String bookId, boolean isNetBook,
                             ActionCallback actionCallback, String bookName, Long recordId) {
        super(url);
        this.manager = manager;
        this.bookPath = bookPath;
        this.bookId = bookId;
        this.isNetBook = isNetBook;
        this.callback = actionCallback;
        this.bookName = bookName;
        this.bookRecordId = recordId;
    }

    private final ActionCallback callback;
    private final String bookId;

    private final String bookName;
    /**
     * Record id that AddShelfTask adds to AddShelfBookNdAction.joinedBookIds after a successful
     * status request.
     */
    final Long bookRecordId;

    @Override
    public final void onResponse(Object response, int id) {
        // The response is the downloaded file; it may be null, and only the else branch checks for
        // that.
        File destinationFile = (File) response;
        if (!BookshelfItemStatusManager.getInstance().containsSymbol(bookPath)) {
            BookshelfItemStatusManager.getInstance().renameItem(bookPath, bookId, isNetBook);
            // Exactly one of the toast or onFinished runs here: the toast when callback is null,
            // and onFinished further down when it is not.
            if (callback == null) {
                ToastUtils.showAtGravity(ApplicationInit.appContext.getString(R.string.separator_download_book, this.bookName)
                        + ApplicationInit.appContext.getString(R.string.addshelfbooksuccess), Gravity.CENTER, Toast.LENGTH_SHORT);
            }

            SocketManager socketManager = SocketManager.getInstance();
            BookRoomData roomData = socketManager.getBookRoom(bookPath);
            // If a chat room is known for the path, the report goes to that room on a plain
            // thread. Otherwise AddShelfTask sends a status request and records the book's record
            // id.
            if (roomData != null) {
                new Thread(new RoomReportRunnable(this, roomData)).start();
            } else {
                new AddShelfTask(this).execute(new Void[0]);
            }
            if (callback != null)
                callback.onFinished();
        } else if (destinationFile != null && !destinationFile.getAbsolutePath().contains(BookshelfItemStatusManager.getInstance().getSymbolPath(bookPath))) {
            destinationFile.delete();
        }
    }

    @Override
    public final void onError(okhttp3.Call call, Exception e, int id) {
        // The failure toast is the only reaction here; callback.onFinished is not called, so a
        // caller waiting on it gets no notice of the error.
        ToastUtils.showAtGravity(ApplicationInit.appContext.getString(R.string.add_bookshelf_failed), Gravity.CENTER, Toast.LENGTH_SHORT);
    }
}
