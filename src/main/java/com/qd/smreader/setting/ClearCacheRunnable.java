/*
 * Runs on its own thread, started by the clear button. It first clears several non-file caches.
 * Unless the activity's intent has from_read_activity true, it then deletes each cache folder
 * through a filter, reporting to the activity's callback. Finally it tells that callback that
 * deletion is done.
 */
package com.qd.smreader.setting;

import android.text.TextUtils;

import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.util.file.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedList;

final class ClearCacheRunnable implements Runnable
{
	final ClearCacheClickListener listener;

	ClearCacheRunnable(ClearCacheClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
		{
			if (this.listener.activity.cacheCallback != null)
			{
				FileUtil.FileDeleteListener l = this.listener.activity.cacheCallback;
			}
			com.qd.smreader.setting.ClearCacheActivity.clearAppraisedInfo();
			SocketManager.getInstance();
			SocketManager.clearChatData();
			NdDataHelper.clearPlugInTmp();
			if (!this.listener.activity.getIntent().getBooleanExtra("from_read_activity", false))
			{
				LinkedList<String> cachePathList = ClearCacheActivity.getCachePath();
				// Folders are taken from the front until the list is empty, and null entries are
				// skipped.
				while (!cachePathList.isEmpty())
				{
					String folder = cachePathList.removeFirst();
					if (folder != null)
					{
						// Protected paths are rebuilt before each folder and cleared after it, so
						// each filter sees a fresh set.
						ClearCacheActivity.collectProtectedPaths();
						File dir = new File(folder);
						// Null or empty paths become empty strings before the filter is built.
						String absPath = TextUtils.isEmpty(this.listener.activity.absolutePath) ? "" : this.listener.activity.absolutePath;
						String realPath = TextUtils.isEmpty(this.listener.activity.realPath) ? "" : this.listener.activity.realPath;
						FileFilter fileFilter = ClearCacheActivity.getCacheFilter(folder, absPath, realPath);
						FileUtil.deleteWithCallback(dir, fileFilter, this.listener.activity.cacheCallback);
						ClearCacheActivity.clearProtectedPaths();
					}
				}
				AutoBuyManager.getInstance().reset();
			}
			// onFinish runs only when a callback is set, and it also runs when the folder step was
			// skipped.
			if (this.listener.activity.cacheCallback != null)
			{
				this.listener.activity.cacheCallback.onFinish();
			}
		}
}
