/*
 * A click only finishes the SettingFontType activity; nothing is saved or reset here.
 */
package com.qd.smreader.setting;

import android.view.View;

/**
 * OnClickListener that closes the SettingFontType activity.
 */
final class SettingFontTypeCloseListener implements View.OnClickListener
{
	final SettingFontType activity;

	SettingFontTypeCloseListener(SettingFontType activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.finish();
	}
}
