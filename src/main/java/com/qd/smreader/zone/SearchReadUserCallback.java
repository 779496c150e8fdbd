package com.qd.smreader.zone;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

/**
 * A user action done from the search preview shows the keyword's suggestions again; a failure
 * changes nothing.
 */
final class SearchReadUserCallback implements ReaduserdoNdAction.ActionListener {
    final SearchActivity activity;

    SearchReadUserCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NdActionData actionData) {
        activity.onKeywordChanged(activity.searchEditText.getText().toString().trim());
    }

    @Override
    public void onFailure(NdActionData actionData) {
    }
}
