/*
 * Activity-stack filter that matches only instances of BookStoreActivity.
 */
package com.qd.smreader.home;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.BookStoreActivity;

final class BookStoreActivityFilter implements ActivityStack.ActivityFilter {

    final ShelfMenu home;
    BookStoreActivityFilter(ShelfMenu shelfMenu) {
        home = shelfMenu;
    }

    @Override
    public final boolean test(BaseActivity activity) {
        // A null activity fails the instanceof test, so it never matches.
        return activity != null && activity instanceof BookStoreActivity;
    }
}
