package com.qd.smreader.setting;

import android.view.View;

/**
 * OnClickListener that calls {@link SettingEx#prepareExit()} and finishes the activity.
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
		// prepareExit is static and runs before finish, so its work is done before the activity
		// closes.
		SettingEx.prepareExit();
		this.activity.finish();
	}
}
