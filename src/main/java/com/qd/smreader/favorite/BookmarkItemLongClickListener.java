/*
 * On long press, shows the bookmark options dialog (type 2) for the BookmarkBean in the row's tag.
 * It returns true even when the tag is not a bookmark, so the long press is consumed and no normal
 * click follows it.
 */
package com.qd.smreader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.newreader.model.bean.BookmarkBean;

final class BookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookmarkPage owner;

    BookmarkItemLongClickListener(BookmarkPage bookmarkPage) {
        this.owner = bookmarkPage;
    }

    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();

        if ((tag != null) && ((tag instanceof BookmarkBean))) {
            owner.showActionDialog(2, (BookmarkBean) tag);

        }

        return true;
    }
}
