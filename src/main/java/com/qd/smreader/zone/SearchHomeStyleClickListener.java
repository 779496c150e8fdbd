package com.qd.smreader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.SuperStyleView;

/**
 * Routes a style click on the search home screen by the prefix of the resolved URL.
 */
final class SearchHomeStyleClickListener implements SuperStyleView.OnStyleClickListener {
    final SearchHomeActivity activity;
    SearchHomeStyleClickListener(SearchHomeActivity searchHomeActivity) {
        activity = searchHomeActivity;
    }
    @Override
    public void onStyleClicked(NdDataConst.FormStyle formstyle, String s1, View view, Bundle bundle) {
        // Clicks are ignored until the style builder exists or when the URL is empty.
        if(activity.styleBuilder != null && !TextUtils.isEmpty(s1)) {
            String s2 = ZoneManager.replaceZoneMark(s1);
            // The prefix must start at index 0; a match further inside the URL takes other
            // branches.
            if(s2.indexOf("ndaction:readbyte") == 0) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("code_visit_url", s2);
                // Caller extras are added after code_visit_url, so a key of the same name in them
                // overrides it.
                if(bundle != null)
                    bundle1.putAll(bundle);
                bundle1.putBoolean("param_key_from_usergrade", activity.fromUsergrade);
                Class class1 = AppUtils.getStyleActivityClass();
                if(activity.isInShuChengActivityGroup()) {
                    // Inside the group the layout's history is saved so the page can be restored
                    // on return.
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, class1, bundle1, 0x10000000);
                    bundle1.putString("activity_name", null);
                    if(activity.styleLayout != null)
                        activity.historyState = activity.styleLayout.captureHistory();
                } else {
                    Intent intent = new Intent(activity, class1);
                    intent.putExtras(bundle1);
                    activity.startActivity(intent);
                }
            } else
            if(s2.indexOf("ndaction:") == 0)
                if(s2.contains("searchbook")) {
                    activity.loadAction(s2);
                } else {
                    activity.markFlag();
                    NdActionHandler ndactionhandler = activity.getNdActionHandler();
                    // The counter is pre-incremented so every dispatched action gets a new request
                    // number.
                    NdActionDispatcher.create(activity).dispatchWithClickId(null, s2, null, ndactionhandler, true, ++activity.lastTime);
                }
            else {
                Bundle bundle2 = new Bundle();
                // Plain web URLs get the default parameters and open in the info browser.
                bundle2.putString("code_visit_url", UrlUtils.appendDefaultParams(s2));
                if(bundle != null)
                    bundle2.putAll(bundle);
                if(activity.isInShuChengActivityGroup()) {
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, ShowInfoBrowserActivity.class, bundle2, 0x10000000);
                    if(activity.styleLayout != null)
                        activity.historyState = activity.styleLayout.captureHistory();
                } else {
                    Intent intent_2 = new Intent(activity, ShowInfoBrowserActivity.class);
                    intent_2.putExtras(bundle2);
                    activity.startActivity(intent_2);
                }
            }
        }
    }
}
