package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * The grid's own item click: passed on to the shelf's listener unless an item is being dragged.
 */
final class InternalItemClickListener implements AdapterView.OnItemClickListener {
    private final BookshelfGridView grid;

    InternalItemClickListener(BookshelfGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!grid.dragActive && grid.itemClickListener != null) {
            grid.itemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
