/*
 * Confirms the batch sync dialog: it leaves edit mode, then adds each listed cloud book to the
 * local bookshelf.
 */
package com.qd.smreader.bookshelf.cloud;

import android.content.DialogInterface;

import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;

import java.util.List;

final class BatchDownloadClickListener implements DialogInterface.OnClickListener {
    final CloudBookshelfActivity activity;

    final List books;

    BatchDownloadClickListener(CloudBookshelfActivity cloudBookshelfActivity,
                               List bookList) {
        this.activity = cloudBookshelfActivity;
        this.books = bookList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setEditMode(false);
        for (NdCloudBookshelfData.CloudBookInfo book : (List<NdCloudBookshelfData.CloudBookInfo>) this.books) {
            // A row on screen carries its book id as its tag, so it is found and adds the book
            // itself, which later swaps its sync button for read; a book with no visible row is
            // added directly with a callback that does nothing.
            CloudBookItemView bookView = (CloudBookItemView) activity.listView.findViewWithTag(book.ResID);
            if (bookView != null) {
                bookView.addToBookshelf();
            } else {
                BookshelfDataManager.getInstance()
                        .addBook(book.ResName, book.ResID, false, new EmptyCallback(this));
            }
        }
    }
}
