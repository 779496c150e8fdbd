/*
 * Runs once a single bookmark's deletion emits, and ignores the value. A hosting
 * ROCategoryActivity is told the bookmarks changed, then the page reloads so the removed row
 * disappears.
 */
package com.qd.smreader.favorite;

import com.qd.smreader.newreader.ui.activity.ROCategoryActivity;

import io.reactivex.functions.Consumer;

final class BookmarkReloadConsumer implements Consumer<Object> {
    final BookmarkPage owner;

    BookmarkReloadConsumer(BookmarkPage bookmarkPage) {
        this.owner = bookmarkPage;
    }

    @Override
    public final void accept(Object paramT) {
        if ((owner.activity != null) && ((owner.activity instanceof ROCategoryActivity))) {
            ((ROCategoryActivity) owner.activity).markBookmarkChanged();
        }
        owner.reload();

    }
}
