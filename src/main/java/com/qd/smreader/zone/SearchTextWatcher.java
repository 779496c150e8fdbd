package com.qd.smreader.zone;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the search box: each change of the keyword updates the suggestions.
 */
final class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.onKeywordChanged(s.toString().trim());
    }
}
