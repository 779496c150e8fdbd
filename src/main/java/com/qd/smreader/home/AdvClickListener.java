/*
 * Handles a tap on the splash advert image by routing its URL to one of three places. An empty url
 * does nothing. Otherwise a separate ndaction link, if set, is dispatched first, and then the url
 * itself is handled: a url starting with "ndaction:readbyte" opens as a styled reading page, any
 * other "ndaction:" url goes to the action dispatcher, and anything else opens in the info
 * browser. Each screen starts inside the activity group when the manager's context is ShuCheng,
 * and as a plain activity otherwise.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class AdvClickListener implements View.OnClickListener {
    final AdvManager manager;
    final String url;
    final String ndactionUrl;

    AdvClickListener(AdvManager manager, String url, String ndactionUrl) {
        this.manager = manager;
        this.url = url;
        this.ndactionUrl = ndactionUrl;
    }

    @Override
    public final void onClick(final View view) {
        if (!TextUtils.isEmpty(this.url)) {
            // indexOf == 0 is a prefix test; this link is dispatched in addition to the url branch
            // below, not instead of it.
            if (!TextUtils.isEmpty(this.ndactionUrl) && this.ndactionUrl.indexOf("ndaction:") == 0) {
                NdActionDispatcher.create((Activity) manager.context).dispatchUrl(this.ndactionUrl, false);
            }
            // The readbyte test must come before the generic "ndaction:" test, because every
            // readbyte url also starts with "ndaction:" and would otherwise go to the dispatcher.
            if (this.url.indexOf("ndaction:readbyte") == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", this.url);
                Class<? extends Activity> styleActivityClass = AppUtils.getStyleActivityClass();
                // The casts to Activity throw ClassCastException unless the manager's context is
                // an Activity.
                if (manager.context instanceof ShuCheng) {
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup((Activity) manager.context,
                            styleActivityClass, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                    bundle.putString("activity_name", null);
                }
                else {
                    Intent intent = new Intent((Activity) manager.context, styleActivityClass);
                    intent.putExtras(bundle);
                    ((Activity) manager.context).startActivity(intent);
                }
            }
            else if (this.url.indexOf("ndaction:") == 0) {
                NdActionDispatcher.create((Activity) manager.context).dispatchWithClickId(null, this.url, null, null, true, 0L);
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", this.url);
                if (manager.context instanceof ShuCheng) {
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup((Activity) manager.context,
                            ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                else {
                    Intent intent = new Intent((Activity) manager.context, ShowInfoBrowserActivity.class);
                    intent.putExtras(bundle);
                    ((Activity) manager.context).startActivity(intent);
                }
            }
        }
    }

}
