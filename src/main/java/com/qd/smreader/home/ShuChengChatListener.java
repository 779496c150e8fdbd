/*
 * Share-result listener that passes the state to showReminder when the result is a ShareState and
 * ShuCheng's tab proxy is a HomeTabBar; any other result, and any other or null tab proxy, is
 * ignored.
 */
package com.qd.smreader.home;

import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.hometab.HomeTabBar;

final class ShuChengChatListener implements ShareBookManager.ShareListener {

    final ShuCheng shuCheng;

    ShuChengChatListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onResult(Object obj) {
        if (obj instanceof ShareBookManager.ShareState && shuCheng.homeTabProxy instanceof HomeTabBar) {
            ShareBookManager.ShareState state = (ShareBookManager.ShareState) obj;
            shuCheng.homeTabProxy.showReminder(state);
        }
    }
}
