package com.qd.smreader.setting;

import android.content.DialogInterface;

import com.qd.smreader.skin.loader.SkinManager;

/**
 * Dialog OnClickListener that resets the skin and runs a showWaiting task
 * to reset all settings.
 */
final class ResetSettingsListener implements DialogInterface.OnClickListener
{
	final SettingOtherEx activity;

	ResetSettingsListener(SettingOtherEx activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Defaults are marked disabled before the skin reset; the worker sets the applied flag
		// again later.
		activity.settings.setDefaultsEnabled(false);
		SkinManager.getInstance().resetToDefault();
		SkinManager.getInstance().notifyThemeUpdate();
		// The rest of the reset runs through showWaiting, after the skin is applied.
		activity.showWaiting(new ResetSettingsRunnable(this));
	}
}
