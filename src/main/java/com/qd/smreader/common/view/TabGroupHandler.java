/*
 * Handles the TabGroup messages posted by TabAnimationListener: 1000 reports the tab index in arg1
 * to the tab listener and clears the animating flag, 1010 is ignored, and 1020 makes the bottom
 * indicator visible if one exists.
 */
package com.qd.smreader.common.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * tab页改变引起的响应
 */
final class TabGroupHandler extends Handler {

	final TabGroup tabGroup;

	TabGroupHandler(TabGroup tabGroup) {
		this.tabGroup = tabGroup;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1000) {
            // 切换选中的tab
            if (tabGroup.tabListener != null) {
                tabGroup.tabListener.onTabChanged(tabGroup, message.arg1);
                tabGroup.animating = false;
            }
        } else if (message.what == 1010) {
            // 不处理
        } else if (message.what == 1020) {
            if (tabGroup.indicator != null) {
                if (tabGroup.indicator.getVisibility() != View.VISIBLE) {
                    // 底部指示器
                    tabGroup.indicator.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
