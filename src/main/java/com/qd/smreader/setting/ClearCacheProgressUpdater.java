/*
 * Posted to the UI thread by ClearCacheProgressListener, this sets the clear-cache progress bar
 * and its text label to one percentage. For example, 42 gives a bar value of 42 and the text
 * "42%".
 */
package com.qd.smreader.setting;

import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;

final class ClearCacheProgressUpdater implements Runnable
{
	final ClearCacheProgressListener listener;
	/**
	 * The listener has already capped this at 100.
	 */
	final int percent;

	ClearCacheProgressUpdater(ClearCacheProgressListener listener, int percent)
	{
		this.listener = listener;
		this.percent = percent;
	}
	
	/**
	 * Shows the percentage on the progress bar and its label
	 */
	@Override
	public final void run()
	{
		((ProgressBar)listener.activity.findViewById(R.id.pgb_clear)).setProgress(percent);
		((TextView)listener.activity.findViewById(R.id.tv_clear_pg)).setText((new StringBuilder()).append(Integer.toString(percent)).append("%").toString());
	}
}
