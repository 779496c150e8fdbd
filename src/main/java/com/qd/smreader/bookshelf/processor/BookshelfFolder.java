/*
 * Shelf entry that can hold nested entries; its title defaults to an empty string and its children
 * to an empty list.
 */
package com.qd.smreader.bookshelf.processor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BookshelfFolder extends BookshelfItem {

    private String title = "";

    private List<BookshelfFolder> children = new ArrayList<>();

    public BookshelfFolder(File file) {
        super(file);
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Children are prepended: adding A then B gives [B, A], and addChildren([C, D]) on that gives
     * [C, D, B, A].
     */
    public final void addChild(BookshelfFolder child) {
        children.add(0,child);
    }

    public final void addChildren(List<BookshelfFolder> children) {
        this.children.addAll(0, children);
    }

    public final boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * Returns the live list, so any changes a caller makes alter this folder.
     */
    public final List<BookshelfFolder> getChildren() {
        return children;
    }

}
