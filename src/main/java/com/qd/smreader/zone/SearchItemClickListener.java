/*
 * Handles taps on rows of the search suggestion list; each row's item is read from the row view's
 * tag as SearchData. Type 1 and type 2 rows record a statistics event, fill in the keyword and
 * call onKeywordChosen. Type 3 clears the history. Other types, and rows without SearchData, are
 * ignored.
 */
package com.qd.smreader.zone;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.search.SearchData;
import com.qd.smreader.zone.search.SearchHelper;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Object obj = view.getTag();
        if (obj == null || !(obj instanceof SearchData)) {
            return;
        }
        SearchData searchdata = (SearchData) obj;
        // The default case sits before case 3 but still only catches unlisted types; case 3 ends
        // with its own return, so nothing falls through into it.
        switch (searchdata.type) {
            case 1:
                StatisticsHelper.recordEvent(activity, 40009, "\u641C\u7D22-\u5386\u53F2_\u70B9\u51FB\u5386\u53F2\u8BB0\u5F55");
                break;

            case 2:
                break;

            default:
                return;

            case 3:
                // After the history is cleared, the clear-history row is hidden and the adapter is
                // refilled from padItems with null data and visibleCount.
                SearchHelper.clearHistory();
                activity.clearHistoryView.setVisibility(View.GONE);
                if (activity.suggestAdapter != null) {
                    activity.suggestAdapter.setItems(SearchHelper.padItems(null, activity.visibleCount));
                    activity.suggestAdapter.notifyDataSetChanged();
                }
                return;
        }
        // Type 2 records its event here, after the switch, because its case only breaks; type 1
        // already recorded its own event inside the switch. Both use code 40009 with different
        // labels.
        if (searchdata.type == 2) {
            StatisticsHelper.recordEvent(activity, 40009, "\u641C\u7D22\u4E2D_\u70B9\u51FB\u6A21\u7CCA\u5339\u914D\u51FA\u7684\u5173\u952E\u8BCD\u8FDB\u884C\u641C\u7D22");
        }
        SearchActivity.setKeyword(activity, searchdata.keyword);
        activity.onKeywordChosen();
    }
}
