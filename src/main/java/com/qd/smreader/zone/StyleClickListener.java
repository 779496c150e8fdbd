/*
 * Routes a click on a store style item to a screen according to its action string. The string is
 * first expanded through the zone config's replaceMark; clicks are ignored when that config is
 * missing or the action is empty. Search-book actions start a search. Readbyte actions open the
 * style activity. Other "ndaction:" strings go to the action dispatcher, and anything else opens
 * the in-app browser.
 */
package com.qd.smreader.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.view.SuperStyleView;

final class StyleClickListener implements SuperStyleView.OnStyleClickListener {
    final BookStoreActivity activity;

    StyleClickListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStyleClicked(NdDataConst.FormStyle style, String nd, View view, Bundle param) {
        if (activity.zoneConfig != null && !TextUtils.isEmpty(nd)) {
            // The entity is parsed from the raw action, while routing below uses the expanded URL.
            NdAction.Entity entity = NdAction.Entity.parse(nd);
            String targetUrl = activity.zoneConfig.replaceMark(nd);
            if (entity != null && "searchbook".equals(entity.getName())) {
                BookStoreActivity.searchBook(activity, targetUrl);
            } else if (targetUrl.indexOf("ndaction:readbyte") == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", targetUrl);
                AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, AppUtils.getStyleActivityClass(), bundle, 268435456);
            } else if (targetUrl.indexOf("ndaction:") == 0) {
                NdActionDispatcher.create(activity).dispatch(null, targetUrl, null, null, true);
            } else {
                // Only plain URLs get the default parameters appended. The browser is told the
                // visit comes from the book store and is told not to append a session id.
                String url = UrlUtils.appendDefaultParams(targetUrl);
                Bundle browserExtras = new Bundle();
                browserExtras.putString("code_visit_url", url);
                browserExtras.putBoolean("from_book_store", true);
                browserExtras.putBoolean("need_to_append_sessionid", false);
                AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, ShowInfoBrowserActivity.class, browserExtras, 4194304);
            }
        }
    }
}
