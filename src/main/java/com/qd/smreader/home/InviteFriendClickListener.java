/*
 * Click handler that opens the invite-friend link from the zone configuration through
 * AppUtils.handleUrlClick and records statistics event 50015.
 */
package com.qd.smreader.home;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.ZoneManager;

final class InviteFriendClickListener implements View.OnClickListener {

    final ShelfMenu home;
    /**
     * 带朋友来点击
     *
     * @param shelfMenu
     */
    InviteFriendClickListener(ShelfMenu shelfMenu) {
        home = shelfMenu;
    }

    @Override
    public final void onClick(View view) {
        // Both the hosting activity and the zone config must be present; otherwise the click does
        // nothing and no event is recorded.
        if (home.activity != null && ZoneManager.getZoneConfig() != null) {
            String inviteFriendSMS = ZoneManager.getZoneConfig().inviteFriendSMS;
            AppUtils.handleUrlClick(home.activity, inviteFriendSMS);
            StatisticsHelper.recordEvent(home.activity, 50015, "个人中心—带朋友来");

        }

    }
}
