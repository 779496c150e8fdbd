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
			PushAppDownloadService.startInstall(task.service, task.fileName, task.taskId, task.packageName,
					task.appId);
		}
	}

	@Override
	public final void onFailure(final Exception ex)
	{
		if (!task.isCancelled())
		{
			DownloadManager.getInstance().download(task.url, task.fileName + ".temp", false, new PushRetryCallback(this),
					-1);
		}
	}
}
