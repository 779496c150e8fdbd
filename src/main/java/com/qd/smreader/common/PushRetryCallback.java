/*
 * Handles the second download attempt that PushDownloadCallback starts, reaching the task and file
 * through that parent. Success reports completion the same way the first attempt does. Failure
 * passes the task id, title and file to the service's failure handler. A cancelled task is
 * ignored.
 */
package com.qd.smreader.common;

import com.qd.smreader.download.DownloadFactory;

final class PushRetryCallback extends DownloadFactory.Callback
{
	final PushDownloadCallback parent;

	PushRetryCallback(final PushDownloadCallback parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onSuccess(final Object obj, final String url)
	{
		if (!parent.task.isCancelled())
		{
			PushAppDownloadService.notifyDownloadComplete(parent.task.service, parent.task.filePath, parent.task.taskId,
					parent.task.title, parent.task.extra);
		}
	}

	@Override
	public final void onFailure(final Exception ex)
	{
		if (!parent.task.isCancelled())
		{
			parent.task.service.onDownloadFailed(parent.task.taskId, parent.task.title, parent.file);
		}
	}
}
