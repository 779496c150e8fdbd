package com.qd.smreader.setting;

import android.content.DialogInterface;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.newreader.model.manager.NightModeStore;

/**
 * Dialog button handler for the paging/turn-page-effect selector.
 * Side effects:
 *   - the selected index minus one is stored as paging mode; -1 disables paging
 *   - turn animation is enabled unless the mode is 2
 *   - Updates pagingSettingText TextView label
 *   - Sends statistics for paging mode selection
 *   - Sets the NightModeStore page turn mode
 */
/* package */ final class PagingSettingDialogListener implements DialogInterface.OnClickListener
{
	final SettingOtherEx settingActivity;

	/* package */PagingSettingDialogListener(SettingOtherEx activity)
	{
		settingActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		// The dialog's first entry maps to mode -1, so the mode is always one less than the
		// selected index.
		int mode = which - 1;
		// Mode -1 stores the mode and marks paging invalid; every other mode marks it valid.
		if (mode == -1)
		{
			settingActivity.settings.setPagingMode(mode);
			settingActivity.settings.setPagingValid(0);
		}
		else
		{
			settingActivity.settings.setPagingMode(mode);
			settingActivity.settings.setPagingValid(1);
			// Mode 2 is the only valid mode that turns the flip animation off.
			if (mode != 2)
			{
				settingActivity.settings.setFlipAnimation(true);
			}
			else
			{
				settingActivity.settings.setFlipAnimation(false);
			}
		}

		if (settingActivity.pagingSettingText != null)
		{
			// The label is looked up by the raw index, so the string array must stay in the same
			// order as the dialog entries.
			settingActivity.pagingSettingText.setText(settingActivity.getResources().getStringArray(R.array.paging_setting_value)[which]);
		}

		// The page turn mode in NightModeStore does not equal the local mode: -1 maps to 4, 0 to
		// 0, 1 to 1, 2 to 3. Any other mode records nothing.
		switch (mode)
		{
			case -1:
			{
				StatisticsHelper.recordEvent(settingActivity.getApplicationContext(), 70016, "上下滑动翻页");
				NightModeStore.getInstance().setPageTurnMode(4);
				break;
			}
			case 0:
			{
				StatisticsHelper.recordEvent(settingActivity.getApplicationContext(), 70016, "左右仿真翻页");
				NightModeStore.getInstance().setPageTurnMode(0);
				break;
			}
			case 1:
			{
				StatisticsHelper.recordEvent(settingActivity.getApplicationContext(), 70016, "左右覆盖翻页");
				NightModeStore.getInstance().setPageTurnMode(1);
				break;
			}
			case 2:
			{
				StatisticsHelper.recordEvent(settingActivity.getApplicationContext(), 70016, "无");
				NightModeStore.getInstance().setPageTurnMode(3);
				break;
			}
			default:
				break;
		}
	}
}
