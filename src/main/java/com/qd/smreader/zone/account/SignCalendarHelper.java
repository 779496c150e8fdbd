/*
 * Entry point for the sign-in calendar. openSignCalendar requires login first; SignLoginCallback
 * then calls openSignPage, which either dispatches the zone config's sign-in action or opens its
 * sign home page. Both routes need a network connection and a loaded zone config.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;

import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.net.util.NetworkUtil;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.ZoneManager;

public final class SignCalendarHelper {
    private static boolean initialized = false;

    // Runs the sign-in action, or opens the sign calendar when already signed in
    static void openSignPage(Activity activity) {
        // Without a network connection nothing happens and no feedback is shown.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The sign-in action URL is dispatched with false as the second argument; the calendar
            // branch records a statistics event before opening its page.
            if (NdDataHelper.needSignIn()) {
                if (ZoneManager.getZoneConfig() != null) {
                    NdActionDispatcher.create(activity)
                            .dispatchUrl(ZoneManager.getZoneConfig().SignNdactionUrl,
                                    false);
                }
            } else {
                StatisticsHelper.recordEvent(activity, 50800, "进入签到日历页面");
                if (ZoneManager.getZoneConfig() != null) {
                    AppUtils.handleUrlClick(activity, ZoneManager.getZoneConfig().SignHomeUrl);
                }
            }
        }
    }

    /**
     * Login is required before anything opens; the callback loads the zone config first when it is
     * absent.
     */
    public static void openSignCalendar(Activity activity) {
        LoginChecker.getInstance().requireLogin(activity,
                new SignLoginCallback(activity));
    }
}
