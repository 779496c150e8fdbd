/*
 * Listens for pull results on behalf of a PushAppDownloadService. Successful pulls are ignored,
 * and errors only write their type to the debug log, so neither outcome changes the service.
 */
package com.qd.smreader.common;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

final class PushPulloverListener implements PullListener
{
	final PushAppDownloadService service;

	PushPulloverListener(final PushAppDownloadService service)
	{
		this.service = service;
	}

	@Override
	public final void onPulled(final int code, final Object msg, final DataPullover.RequestOptions options)
	{

	}

	@Override
	public final void onError(final int type, final int code, final DataPullover.RequestOptions options)
	{
		Logger.debug(type);
	}
}
