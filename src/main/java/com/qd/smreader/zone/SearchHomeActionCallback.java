package com.qd.smreader.zone;

import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.zone.ndaction.SearchBookNdAction;
import com.qd.smreader.zone.search.SearchHelper;

/**
 * A search link tapped on the search home page: searches its keyword, with its statistics tag.
 */
final class SearchHomeActionCallback implements SearchBookNdAction.SearchListener {

    final SearchHomeActivity activity;

    SearchHomeActionCallback(SearchHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(String keyword, String keywordStats) {
        if (!TextUtils.isEmpty(keyword)) {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            bundle.putString("keyword_stats", keywordStats);
            SearchHelper.startSearch(activity, bundle);
        }
    }
}
