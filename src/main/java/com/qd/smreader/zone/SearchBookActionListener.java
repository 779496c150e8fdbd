/*
 * Connects the search-book action to the search home screen: a non-empty keyword is packed into a
 * Bundle under the key keyword and passed to SearchHelper.startSearch, with the home activity as
 * context.
 */
package com.qd.smreader.zone;

import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.zone.ndaction.SearchBookNdAction;
import com.qd.smreader.zone.search.SearchHelper;

final class SearchBookActionListener implements SearchBookNdAction.SearchListener
{

    final SearchHomeActivity activity;

    SearchBookActionListener(SearchHomeActivity searchHomeActivity)
    {
        activity = searchHomeActivity;
    }

    @Override
    public final void onSearch(String keyword, String keywordStats)
    {
        // An empty keyword starts nothing; keywordStats is passed on as keyword_stats.
        if(!TextUtils.isEmpty(keyword))
        {
            // A new Bundle is built for each search, so values from earlier searches are not
            // carried over.
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            bundle.putString("keyword_stats", keywordStats);
            SearchHelper.startSearch(activity, bundle);
        }
    }
}
