/*
 * Shows the activity's progress bar when a load starts and sets it to GONE when the load finishes.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.BaseActivity;

/**
 * 功能描述 控制加载进度条的显示与隐藏
 */
final class ChatRoomBarVisibilityListener implements BaseActivity.OnLoadListener {
	final ChatRoomActivity activity;

	ChatRoomBarVisibilityListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onLoadStart() {
		// Both callbacks do nothing while the progress bar has not been set, so they can fire
		// before the view exists.
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public final void onLoadFinish() {
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
