/*
 * Once a compressed file has been opened, records a bookmark by writing the bookmark's path and
 * summary through a freshly opened BookNoteWriter, which is then closed.
 */
package com.qd.smreader.browser.filebrowser;

import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.BookMarkData;
import com.qd.smreader.util.CompressFileOpener;

final class BookmarkAddTask extends CompressFileOpener.OpenCallback {
    private final FileListUtils fileUtil;
    private final BookMarkData bookMark;

    BookmarkAddTask(FileListUtils fileUtil, BookMarkData bookMark) {
        this.fileUtil = fileUtil;
        this.bookMark = bookMark;
    }

    @Override
    public final void onOpened() {
        BookNoteWriter writer = new BookNoteWriter();
        writer.open();
        // The writer is closed in finally, so it is released even when writing the bookmark
        // throws.
        try {
            writer.writeBookmark(bookMark.getPath(), bookMark.getSummary());
        } finally {
            writer.close();
        }
    }
}
