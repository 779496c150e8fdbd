package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A header of the bookshelf grid: the top one holds the header background and the form panel,
 * the one under it the panel's tabs.
 */
public class BookshelfHeadView extends RelativeLayout {

    public BookshelfHeadView(Context context) {
        super(context);
    }

    public BookshelfHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
