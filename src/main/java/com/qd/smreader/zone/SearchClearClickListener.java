/*
 * When the clear button is tapped, clears the search screen's keyword by setting it to an empty
 * string through SearchActivity.setKeyword.
 */
package com.qd.smreader.zone;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClearClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public final void onClick(View view) {
        SearchActivity.setKeyword(activity, "");
    }
}
