package com.qd.smreader.setting;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.style.ZoneManager;

/**
 * FileDeleteListener for cache clearing progress.
 * Accumulates deleted bytes (static cacheFileCount), computes ratio 
 * against cacheSize (capped at 100%), posts progress update to UI thread.
 * onFinish: shows toast (unless cancelled), closes activity, 
 * and triggers ZoneManager.loadZoneConfig(null, true, null).
 */
final class ClearCacheProgressListener implements FileUtil.FileDeleteListener
{
	final ClearCacheActivity activity;
	/* package */ClearCacheProgressListener(ClearCacheActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDeleted(long size)
	{
		ClearCacheActivity.cacheFileCount += size;
		// Percent of bytes deleted so far, e.g. 30 of 120 bytes gives 25. Both values are shared
		// statics, and a cacheSize of 0 throws.
		int value = (int)((ClearCacheActivity.cacheFileCount * 100L) / ClearCacheActivity.cacheSize);
		// Capped because the deleted bytes can go past the measured cache size.
		if (value >= 100)
		{
			value = 100;
		}
		// Views may only be changed on the UI thread, and this runs on the delete thread.
		activity.runOnUiThread(new ClearCacheProgressUpdater(this, value));
	}

	@Override
	public final void onFinish()
	{
		// The success toast is only shown when the user did not cancel; the activity closes either
		// way.
		if (!FileUtil.deletionCancelled)
		{
			ToastUtils.showRes(R.string.clear_cache_success);
		}
		activity.finish();
		ZoneManager.loadZoneConfig(null, true, null);
	}
}
