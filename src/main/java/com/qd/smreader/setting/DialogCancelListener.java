package com.qd.smreader.setting;

import android.content.DialogInterface;

/**
 * OnCancelListener that removes the given dialog from SettingOtherEx when cancelled.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final SettingOtherEx activity;
	final int dialogId;

	DialogCancelListener(SettingOtherEx activity, int dialogId)
	{
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// The cancel path also removes the dialog so it is rebuilt next time.
		activity.removeDialog(dialogId);
	}
}
