package com.qd.smreader.setting;

import android.view.View;

/**
 * OnClickListener that calls {@link SettingEx#initSettingScheme()} and finishes the activity.
 */
final class SettingExClickListener implements View.OnClickListener
{
	final SettingEx activity;

	SettingExClickListener(SettingEx activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// initSettingScheme is static and runs before finish, so its work is done before the activity
		// closes.
		SettingEx.initSettingScheme();
		this.activity.finish();
	}
}
