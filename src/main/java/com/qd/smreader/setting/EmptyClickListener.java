/*
 * Gives a SettingOtherEx dialog button a listener whose click adds no action beyond the dialog's
 * own handling.
 */
package com.qd.smreader.setting;

import android.content.DialogInterface;

/**
 * Empty DialogInterface.OnClickListener that does nothing on click.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener
{
	final SettingOtherEx settingActivity;

	EmptyClickListener(SettingOtherEx activity)
	{
		settingActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
