/*
 * Receives search requests from the search-book action. For a non-empty keyword, it opens search
 * with a bundle carrying the keyword and its statistics keyword under fixed keys. Null or empty
 * keywords are dropped, and nothing opens.
 */
package com.qd.smreader.zone;

import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.zone.ndaction.SearchBookNdAction;
import com.qd.smreader.zone.search.SearchHelper;

final class SearchActionListener implements SearchBookNdAction.SearchListener {
    final BookStoreActivity activity;

    SearchActionListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onSearch(String keyword, String stats_keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            bundle.putString("keyword_stats", stats_keyword);
            SearchHelper.startSearch(activity, bundle);
        }
    }
}
