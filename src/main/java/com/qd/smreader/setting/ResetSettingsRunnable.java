/*
 * Restores default reader, speech, paging, night-mode and update-check settings, writing each one
 * straight to its store. It then posts ResetSettingsPostRunnable so the activity's views show the
 * new values. It runs on whatever thread showWaiting gives it, but the final view refresh is
 * always sent to the UI thread.
 */
package com.qd.smreader.setting;

import android.content.SharedPreferences;

import com.qd.smreader.AdaptConfig;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.listen.SpeechSettings;
import com.qd.smreader.newreader.model.manager.NightModeStore;
import com.qd.smreader.setting.power.PowerSettings;
import com.qd.smreader.tips.TipsBuilder;
import com.qd.smreader.tips.TipsType;
import com.qd.smreader.update.UpdatePrefs;

/**
 * Restores the default settings, then refreshes the activity on the UI thread.
 */
final class ResetSettingsRunnable implements Runnable
{
	final ResetSettingsListener listener;

	ResetSettingsRunnable(ResetSettingsListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		if (AdaptConfig.getInstance().isKeepOnRecordEnabled() && listener.activity != null)
		{
			// One builder is reused, and each setType call before build makes a separate tip
			// visible again.
			TipsBuilder tipsBuilder = new TipsBuilder(listener.activity);
			tipsBuilder.setType(TipsType.NECESSARY).build().setVisible(true);
			tipsBuilder.setType(TipsType.SMS).build().setVisible(true);
			tipsBuilder.setType(TipsType.LOCATION).build().setVisible(true);
			tipsBuilder.setType(TipsType.POWER).build().setVisible(true);
		}
		ReaderSettings.getInstance().resetSettings();
		ReaderSettings.getInstance().setDefaultsApplied(true);
		PowerSettings.setKeepScreenOn(3);
		// Each preference edit gets its own editor and a synchronous commit, so every value is
		// stored before the next step.
		android.content.SharedPreferences.Editor playModeEditor = ApplicationInit.appContext.getSharedPreferences("setting", 0).edit();
		playModeEditor.putInt("bookPlayMode", 1);
		playModeEditor.commit();
		android.content.SharedPreferences.Editor playerIndexEditor = ApplicationInit.appContext.getSharedPreferences("setting", 0).edit();
		playerIndexEditor.putInt("bookPlayerIndex", 0);
		playerIndexEditor.commit();
		SpeechSettings.setPlaySpeed(50);
		// Mode 0 with paging valid 1 is the same pair the paging dialog stores when its second
		// entry (which = 1) is chosen.
		listener.activity.settings.setPagingMode(0);
		listener.activity.settings.setPagingValid(1);
		NightModeStore.getInstance().reset();
		UpdatePrefs.setLastCheckTime(0L);
		android.content.SharedPreferences.Editor updateAssistEditor = ApplicationInit.appContext.getSharedPreferences("setting", 0).edit();
		updateAssistEditor.putBoolean("checkUpdateAssist", false);
		updateAssistEditor.commit();
		android.content.SharedPreferences.Editor updateNoHintEditor = ApplicationInit.appContext.getSharedPreferences("setting", 0).edit();
		updateNoHintEditor.putBoolean("checkUpdateNoHint", false);
		updateNoHintEditor.commit();
		// Posted last, so the UI refresh reads values that are already written.
		listener.activity.runOnUiThread(new ResetSettingsPostRunnable(this));
	}
}
