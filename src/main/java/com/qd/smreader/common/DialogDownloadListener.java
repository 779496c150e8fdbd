/*
 * Handles a click in a ReZineDialogActivity: it stores the activity's latest-version URL in an
 * action entity, starts a download of that URL, records a page event when the activity asked for
 * an update, and then closes the activity.
 */
package com.qd.smreader.common;

import android.view.View;

import com.qd.smreader.common.log.LogWriter;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.ndaction.NdAction;

final class DialogDownloadListener implements View.OnClickListener
{
	final ReZineDialogActivity activity;

	DialogDownloadListener(ReZineDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		final NdAction.Entity entity = new NdAction.Entity(null);
		entity.putParam("software_name", FileUtil.substringAfter(activity.lastVersionUrl, ""));
		entity.putParam("software_url", activity.lastVersionUrl);
		// The URL is read back from the entity, so it is the value stored under software_url just
		// above.
		DownloadManager.download(activity, entity.getParam("software_url"));

		if (activity.askForUpdate)
		{
			LogWriter.recordPageEvent(61);
		}

		// Runs after the download has started, so every click closes the activity.
		activity.finish();
	}
}
