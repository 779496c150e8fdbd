/*
 * When the store layout reports a change, opens the search screen from this activity with null
 * arguments, which gives an empty search.
 */
package com.qd.smreader.zone;

import com.qd.smreader.zone.search.SearchHelper;

final class SearchOpenListener implements BookStoreLayout.BookStoreListener {
    final BookStoreActivity activity;

    SearchOpenListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onChanged() {
        SearchHelper.startSearch(activity, null);
    }
}
