/*
 * Runs after login: it opens the sign page at once when the zone config is loaded, and otherwise
 * starts loading the config with a PullRefreshListener that holds this callback.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.style.ZoneManager;

final class SignLoginCallback implements LoginChecker.LoginCallback {
    final Activity activity;

    SignLoginCallback(Activity activity) {
        this.activity = activity;
    }

    public final void logined() {
        if (ZoneManager.getZoneConfig() == null) {
            // A fresh DataPullover is created for each config load.
            DataPullover dataPullover = new DataPullover();
            ZoneManager.loadZoneConfig(dataPullover, false, new PullRefreshListener(
                    SignLoginCallback.this));
        } else {
            SignCalendarHelper.openSignPage(activity);
        }
    }
}
