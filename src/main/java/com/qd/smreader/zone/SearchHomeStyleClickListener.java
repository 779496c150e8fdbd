/*
 * Turns a click on a style element of the search home screen into navigation. The zone mark in the
 * clicked URL is replaced, and then one of three paths is taken. readbyte actions open the style
 * activity. Other ndaction URLs either reload the search through loadAction or go through
 * NdActionDispatcher. Plain URLs open ShowInfoBrowserActivity with default parameters appended.
 * Inside the activity group, screens start within the group and the style layout's history is
 * saved to historyState.
 */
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

final class SearchHomeStyleClickListener implements SuperStyleView.OnStyleClickListener {
    final SearchHomeActivity activity;
    SearchHomeStyleClickListener(SearchHomeActivity searchHomeActivity) {
        activity = searchHomeActivity;
    }
    @Override
    public void onStyleClicked(NdDataConst.FormStyle formstyle, String url, View view, Bundle bundle) {
        // Nothing happens until styleBuilder exists, and empty URLs are ignored.
        if(activity.styleBuilder != null && !TextUtils.isEmpty(url)) {
            String resolvedUrl = ZoneManager.replaceZoneMark(url);
            // indexOf(...) == 0 is a prefix test: a URL starting with ndaction:readbyte takes this
            // branch, while other ndaction: URLs fall through to the next test.
            if(resolvedUrl.indexOf("ndaction:readbyte") == 0) {
                Bundle readExtras = new Bundle();
                readExtras.putString("code_visit_url", resolvedUrl);
                // Caller extras are added after code_visit_url, so a code_visit_url key in bundle
                // replaces the resolved URL because putAll overwrites matching keys.
                if(bundle != null)
                    readExtras.putAll(bundle);
                readExtras.putBoolean("param_key_from_usergrade", activity.fromUsergrade);
                Class styleActivityClass = AppUtils.getStyleActivityClass();
                if(activity.isInShuChengActivityGroup()) {
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, styleActivityClass, readExtras, 0x10000000);
                    readExtras.putString("activity_name", null);
                    // History is saved into historyState only on the group path; the standalone
                    // path leaves historyState unchanged.
                    if(activity.styleLayout != null)
                        activity.historyState = activity.styleLayout.captureHistory();
                } else {
                    Intent intent = new Intent(activity, styleActivityClass);
                    intent.putExtras(readExtras);
                    activity.startActivity(intent);
                }
            } else
            if(resolvedUrl.indexOf("ndaction:") == 0)
                if(resolvedUrl.contains("searchbook")) {
                    activity.loadAction(resolvedUrl);
                } else {
                    activity.markFlag();
                    NdActionHandler ndactionhandler = activity.getNdActionHandler();
                    // lastTime is incremented before the call, so each dispatch receives a click
                    // id one higher than the last.
                    NdActionDispatcher.create(activity).dispatchWithClickId(null, resolvedUrl, null, ndactionhandler, true, ++activity.lastTime);
                }
            else {
                Bundle browserExtras = new Bundle();
                // Unlike the readbyte path, plain URLs get default parameters appended before they
                // are stored as code_visit_url.
                browserExtras.putString("code_visit_url", UrlUtils.appendDefaultParams(resolvedUrl));
                if(bundle != null)
                    browserExtras.putAll(bundle);
                if(activity.isInShuChengActivityGroup()) {
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, ShowInfoBrowserActivity.class, browserExtras, 0x10000000);
                    if(activity.styleLayout != null)
                        activity.historyState = activity.styleLayout.captureHistory();
                } else {
                    Intent browserIntent = new Intent(activity, ShowInfoBrowserActivity.class);
                    browserIntent.putExtras(browserExtras);
                    activity.startActivity(browserIntent);
                }
            }
        }
    }
}
