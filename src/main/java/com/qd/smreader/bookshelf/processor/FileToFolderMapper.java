/*
 * Rx mapper that wraps each File in a BookshelfFolder. For a directory, it also fills in the
 * children through BookshelfDataManager.buildChildren.
 */
package com.qd.smreader.bookshelf.processor;

import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;

import java.io.File;

final class FileToFolderMapper implements io.reactivex.functions.Function {
    private final BookshelfDataManager manager;

    FileToFolderMapper(BookshelfDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object next) {
        File file = (File) next;
        BookshelfFolder bookshelfFolder = new BookshelfFolder(file);
        if (file.isDirectory()) {
            // addPosition is true when the status manager has no stored position for this
            // directory path, and it is passed straight to buildChildren.
            boolean addPosition = BookshelfItemStatusManager.getInstance().
                    getItemPosition(file.getAbsolutePath()) == null;
            bookshelfFolder.addChildren(BookshelfDataManager.buildChildren(this.manager, file, addPosition));
        }
        return bookshelfFolder;
    }
}
