/*
 * Style layout callback for the search screen. Both of its methods are empty, so style errors and
 * form data cause no change in the activity.
 */
package com.qd.smreader.zone;

import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.zone.style.view.StyleLayout;

final class SearchStyleListener implements StyleLayout.Callback {

    final SearchActivity activity;

    SearchStyleListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFormData(NdStyleFormData data) {
    }
}
