/*
 * Starts a book search from a search action, passing the keyword and its stats value in a bundle
 * under the keys keyword and keyword_stats.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.zone.ndaction.SearchBookNdAction;
import com.qd.smreader.zone.search.SearchHelper;

final class SearchBookActionListener implements SearchBookNdAction.SearchListener {

    final StyleWidgetMockFormView formView;

    SearchBookActionListener(StyleWidgetMockFormView widgetmockformview) {
        this.formView = widgetmockformview;
    }

    @Override
    public void onSearch(String keyword, String keywordStats) {
        // An empty or null keyword starts nothing. The stats value is passed as given, null
        // included.
        if (!TextUtils.isEmpty(keyword)) {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            bundle.putString("keyword_stats", keywordStats);
            SearchHelper.startSearch(this.formView.getActivity(), bundle);
        }
    }

}
