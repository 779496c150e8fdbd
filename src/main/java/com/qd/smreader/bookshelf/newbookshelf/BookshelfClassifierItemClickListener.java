/*
 * A click listener for classifier grid items; when the clicked view is an AbstractGridItemView it
 * refreshes that view's content, and any other view is ignored.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.common.view.AbstractGridItemView;

/**
 * 分类Item的点击监听控制 .
 */
final class BookshelfClassifierItemClickListener implements AdapterView.OnItemClickListener {
    final BookshelfClassifierBrowserView browser;

    BookshelfClassifierItemClickListener(BookshelfClassifierBrowserView view) {
        this.browser = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof AbstractGridItemView) {
            ((AbstractGridItemView) view).refreshContent();
        }
    }
}
