/*
 * Posted to the UI thread after the defaults are restored. It refreshes the toggles first, then
 * the text labels, from the new values.
 */
package com.qd.smreader.setting;

final class ResetSettingsPostRunnable implements Runnable
{
	final ResetSettingsRunnable runnable;

	ResetSettingsPostRunnable(ResetSettingsRunnable runnable)
	{
		this.runnable = runnable;
	}

	@Override
	public final void run()
	{
		runnable.listener.activity.updateToggles();
		runnable.listener.activity.refreshLabels();
	}
}
