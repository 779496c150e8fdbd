/*
 * Receives the result of a push-app download. On success it reports completion through the task's
 * service. On failure it starts one more download of the same URL to the task path plus ".temp"
 * and hands that outcome to a PushRetryCallback. Both paths do nothing once the task is cancelled.
 */
package com.qd.smreader.common;

import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;

import java.io.File;

final class PushDownloadCallback extends DownloadFactory.Callback
{
	final PushAppDownloadTask task;
	final File file;

	PushDownloadCallback(final PushAppDownloadTask task, final File file)
	{
		this.task = task;
		this.file = file;
	}

	@Override
	public final void onSuccess(final Object obj, final String url)
	{
		if (!task.isCancelled())
		{
			PushAppDownloadService.notifyDownloadComplete(task.service, task.filePath, task.taskId, task.title,
					task.extra);
		}
	}

	@Override
	public final void onFailure(final Exception ex)
	{
		if (!task.isCancelled())
		{
			DownloadManager.getInstance().downloadFileAsync(task.url, task.filePath + ".temp", false, new PushRetryCallback(this),
					-1);
		}
	}
}
