package com.qd.smreader.setting;

import android.content.DialogInterface;

/**
 * OnDismissListener that removes the given dialog from SettingOtherEx when dismissed.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener
{
	final SettingOtherEx activity;
	final int dialogId;

	DialogDismissListener(SettingOtherEx activity, int dialogId)
	{
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		// removeDialog drops the cached dialog, so the next show builds a fresh one.
		activity.removeDialog(dialogId);
	}
}
