/*
 * Switches between day and night reading mode from a button. It reads the current mode, sets the
 * button image from it, and then lets the activity perform the switch.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.setting.ReaderSettings;

/**
 * 阅读界面夜间模式按钮点击。
 */
final class NightModeClickListener implements View.OnClickListener {
	final TextViewerActivity activity;
	final View view;

	NightModeClickListener(TextViewerActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		//点击之前的状态
		boolean isNight = ReaderSettings.getInstance().isNightMode();
		// The mode is read before onMenuDayNight runs, so night mode before the click selects the
		// day-mode icon.
		view.setBackgroundResource(isNight ? R.drawable.icon_textview_day_mode :
						R.drawable.icon_textview_night_mode);
		activity.onMenuDayNight();
	}
}
