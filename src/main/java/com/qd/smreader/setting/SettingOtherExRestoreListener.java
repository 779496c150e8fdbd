package com.qd.smreader.setting;

import android.view.View;

import com.qd.smreader.StatisticsHelper;

/**
 * OnClickListener for the restore defaults button; calls
 * SettingOtherEx.restoreDefaultSettings and records a statistics event.
 */
final class SettingOtherExRestoreListener implements View.OnClickListener
{
	final SettingOtherEx activity;

	SettingOtherExRestoreListener(SettingOtherEx activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Restore runs first; the statistics event is recorded after it.
		SettingOtherEx.showRestoreDefaultDialog(activity);
		StatisticsHelper.recordEvent(view.getContext(), 50201, "个人中心—设置—还原所有设置");
	}
}
