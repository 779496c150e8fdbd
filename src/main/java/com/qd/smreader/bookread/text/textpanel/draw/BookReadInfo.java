package com.qd.smreader.bookread.text.textpanel.draw;

import com.qd.smreader.bookread.book.Book;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;

/**
 * What the reader saves in DrawCache when it leaves a page: the text panel's state, the book, the
 * right header and the online source url, the header scale in use, and the page's draw state.
 */
public final class BookReadInfo {
    private final Object panelState;
    private final Book book = new Book();
    private final String author;
    private final String rightHeaderText;
    private final String primevalUrl;
    private final float scale;
    private BookReadState state;

    public BookReadInfo(Object panelState, String bookName, String author, String rightHeaderText,
            String primevalUrl) {
        this.panelState = panelState;
        this.book.setBookName(bookName);
        this.author = author;
        this.rightHeaderText = rightHeaderText;
        this.primevalUrl = primevalUrl;
        this.scale = PageTextInfo.getInstance().getScale();
    }

    public final Book getBook() {
        return book;
    }

    public final float getScale() {
        return scale;
    }

    public final void setState(BookReadState state) {
        this.state = state;
    }

    /** A page can be drawn from it: a draw state with its draw helper was saved. */
    public final boolean isValid() {
        return state != null && state.getDrawHelper() != null;
    }
}
