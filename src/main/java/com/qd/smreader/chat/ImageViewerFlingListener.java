/*
 * Turns fling-to-exit off while the large image viewer is open and back on when it closes. It acts
 * only when the activity needs fling exit.
 */
package com.qd.smreader.chat;

import com.qd.smreader.common.view.LargerImageViewer;

/**
 * 功能描述 查看大图时禁用滑动退出，关闭后恢复
 */
final class ImageViewerFlingListener implements LargerImageViewer.ImageViewerListener {
	final ChatRoomActivity activity;

	ImageViewerFlingListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onViewerOpen() {
		if (activity.isNeedExcuteFlingExit()) {
			// Checking isFilingExitEnable first means fling exit is never disabled or enabled
			// twice in a row.
			if (activity.isFilingExitEnable) {
				activity.disableFlingExit();
			}
		}
	}
	@Override
	public final void onViewerClose() {
		if (activity.isNeedExcuteFlingExit()) {
			if (!activity.isFilingExitEnable) {
				activity.enableFlingExit();
			}
		}
	}
}
