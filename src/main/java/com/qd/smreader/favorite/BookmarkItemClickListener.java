/*
 * Opens a tapped bookmark. The row view's tag must hold its BookmarkBean, which goes to the page's
 * onBookmarkSelected; rows whose tag is null or of another type are ignored.
 */
package com.qd.smreader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.newreader.model.bean.BookmarkBean;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final BookmarkPage owner;

    BookmarkItemClickListener(BookmarkPage bookmarkPage) {
        this.owner = bookmarkPage;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if ((tag != null) && ((tag instanceof BookmarkBean))) {
            owner.onBookmarkSelected((BookmarkBean) tag);
        }
    }
}
