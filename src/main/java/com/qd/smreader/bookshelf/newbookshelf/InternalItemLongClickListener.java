package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * The grid's own long press: an item of the grid that can be dragged starts a drag (entering edit
 * mode); otherwise the shelf's listener has it.
 */
final class InternalItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final BookshelfGridView grid;

    InternalItemLongClickListener(BookshelfGridView grid) {
        this.grid = grid;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (grid.itemLongClickListener != null && !grid.itemLongClickListener.onItemLongClick(parent, view, position, id)) {
            return false;
        }
        if (!grid.dragActive && view instanceof BookshelfItemView && ((BookshelfItemView) view).isEditable()) {
            grid.startDrag((BookshelfItemView) view);
        }
        return true;
    }
}
