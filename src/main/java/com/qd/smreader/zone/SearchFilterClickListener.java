/*
 * Routes taps on the filter screen by view id: back finishes the activity, while reset and confirm
 * call the activity's matching filter methods.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.app.handyreader.R;

final class SearchFilterClickListener implements View.OnClickListener {

    final SearchFilterActivity activity;

    SearchFilterClickListener(SearchFilterActivity searchFilterActivity) {
        activity = searchFilterActivity;
    }

    @Override
    public final void onClick(View v) {
        // The switch has no default case, so taps on views with any other id are ignored.
        switch(v.getId()) {
            case R.id.common_back:
                activity.finish();
                break;
            case R.id.btn_reset:
                activity.resetFilters();
                break;
            case R.id.btn_confirm:
                activity.confirmFilters();
                break;
        }
    }
}
