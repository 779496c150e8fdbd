/*
 * Handles a click on a style element in the search results. The keyboard is hidden first, then the
 * URL is parsed as an action entity. readuserdo goes through the read-user helper's callback,
 * addshelfbook and readonline are dispatched as actions, and other parsed actions go through
 * dispatchUrl. URLs that do not parse open the style activity within the group.
 */
package com.qd.smreader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.SuperStyleView;

final class SearchStyleClickListener implements SuperStyleView.OnStyleClickListener {

    final SearchActivity activity;

    SearchStyleClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onStyleClicked(NdDataConst.FormStyle style, String url, View view, Bundle bundle) {
        AppUtils.hideSoftInputView((View) activity.searchEditText);
        // For an empty URL, only the keyboard is hidden.
        if(!TextUtils.isEmpty(url)) {
            NdAction.Entity entity = NdAction.Entity.parse(url);
            // A readuserdo action is dropped without any effect when readUserHelper is null.
            if(entity != null && "readuserdo".equals(entity.getName())) {
                if(activity.readUserHelper != null) {
                    NdActionDispatcher.readUserDoWithTitle(activity, url, null, null, activity.readUserHelper.getCallback(), null);
                }
            } else if(entity != null && ("addshelfbook".equals(entity.getName()) ||
                    "readonline".equals(entity.getName()))) {
                NdActionDispatcher.create(activity).dispatch(null, url, null, null, false);
            } else if(entity != null) {
                NdActionDispatcher.create(activity).dispatchUrl(url, false);
            } else {
                // For URLs that do not parse, the zone mark is replaced, but unlike the search
                // home screen no default parameters are appended.
                Bundle extras = new Bundle();
                extras.putString("code_visit_url", ZoneManager.replaceZoneMark(url));
                // SINGLE_TOP combined with REORDER_TO_FRONT brings an existing style activity
                // instance to the front instead of stacking a new one.
                AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity,
                        AppUtils.getStyleActivityClass(), extras,
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }

    }
}
