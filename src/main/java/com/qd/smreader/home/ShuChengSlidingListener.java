/*
 * Sliding-menu listener. Opening the menu records a statistics event, re-enables global sliding
 * and refreshes the slide menu helper's account and entries. Closing it returns to the book store
 * tab when a tab reset is pending.
 */
package com.qd.smreader.home;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.widget.slidingmenu.SlidingMenu;

final class ShuChengSlidingListener implements SlidingMenu.OnMenuListener {

    final ShuCheng shuCheng;

    ShuChengSlidingListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onMenuOpened() {
        StatisticsHelper.recordEvent(shuCheng, 50000, "书架_右划_个人中心");
        ShuCheng.setSlidingEnabledGlobal(true);
        if (shuCheng.slideMenuHelper != null) {
            shuCheng.slideMenuHelper.updateAccountInfo();
            shuCheng.slideMenuHelper.updateMenuEntries();
            // The mission wizard is skipped on a first launch.
            if (!shuCheng.firstLaunch) {
                shuCheng.slideMenuHelper.showMissionWizard();
            }
            // Message 1000 is sent only after the updates above.
            shuCheng.slideMenuHelper.uiHandler.sendEmptyMessage(1000);
        }
        shuCheng.refreshSlideMenuIfNeeded();
    }

    @Override
    public final void onMenuClosed() {
        if (shuCheng.pendingTabReset) {
            // The tab proxy is read from the static ShuCheng.instance; tab 1 is selected on the
            // bar before the book store is opened.
            if (ShuCheng.instance.homeTabProxy != null) {
                ShuCheng.instance.homeTabProxy.selectTabSilently(1);
            }
            shuCheng.openBookStore();
        }
    }
}
