/*
 * Runs as an Android service that keeps the download records loaded from DownloadDatabase, starts
 * and stops transfers through the shared DownloadEngine, and reports failures to the
 * DownloadClient held in callback. On creation it loads every record, fills in missing save paths,
 * attaches its listeners to one DownloadQueue, and writes status 1 back for records not in status
 * 1, 2 or 5. startTask and resumeWaiting set a record to status 4 and add its engine task id to
 * the static activeDownloads map, while startTask sets a blocked exclusive record to 3 instead.
 * onTaskError sets status 5 and, except for error type -7, starts the first record in status 3.
 * onDestroy stops records in status 0 or 4, moves records in status 3 to status 1, then shuts the
 * engine down.
 */
package com.qd.smreader.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.nd.download.core.DownloadQueue;
import com.nd.net.download.DownloadEngine;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多任务下载服务
 */
public class DownloadManagerService extends Service {

	/**
	 * Loaded in onCreate and searched by findById, findByStatus and hasRunningTask, which all skip
	 * null entries; onDestroy sets it to null only when it was non-empty.
	 */
	ArrayList<DownloadData> downloadList;

	DownloadServiceBinder.Stub binder;

	/**
	 * Cleared in onUnbind; every use in this class checks for null first and catches exceptions
	 * from the call, so a failed report is logged rather than thrown.
	 */
	DownloadClient callback;

	int downloadState = -1;

	// 目前正在下载的详细资料
	@SuppressLint("UseSparseArrays")
	static HashMap<Integer, DownloadData> activeDownloads = new HashMap<Integer, DownloadData>();

	DownloadQueue downloader = new DownloadQueue();

	/**
	 * Error code of the last toast shown; a repeat of the same code shows no new toast.
	 */
	int lastErrorCode = -1;

	public DownloadManagerService() {
		binder = new DownloadServiceImpl(this);
	}

	static DownloadData findById(String id, ArrayList<DownloadData> list) {
		if (list != null) {
			for (DownloadData data : list) {
				if (data != null && data.getId().equals(id)) {
					return data;
				}
			}
		}
		return null;
	}

	static DownloadData findDownloading(ArrayList<DownloadData> list) {
		return findByStatus(4, list);
	}

	/**
	 * With checkExclusive set, a type 13 record whose exclusive flag is 1 only goes to status 3
	 * while hasRunningTask finds any exclusive type 13 record not in status 1, 2 or 5. In every
	 * other case the record is set to 4. If some record is in status 0, the engine stops that
	 * record and this one gets no engine task here; otherwise the engine starts this one.
	 */
	static void startTask(DownloadManagerService service, Context context, ArrayList<DownloadData> list,
			DownloadQueue downloader, DownloadData data, boolean checkExclusive) {
		if (data != null) {
			Logger.info("startTask where type=" + data.getType() + "" + data.getId());
			// 同类独占下载进行中时，新任务先进入等待
			if (checkExclusive && service.hasRunningTask() && data.getType() == 13 && data.getExclusiveFlag() == 1) {
				data.setStatus(3);
			} else {
				DownloadData running = findByStatus(0, list);
				data.setStatus(4);
				if (running != null) {
					service.downloadState = 2;
					DownloadEngine.getInstance().stopDownload(running.getTaskId(), downloader);
				} else {
					// A record without a save path gets its default path before the engine sees
					// it. The engine writes to that path plus .temp, so a save path ending in
					// book.txt downloads to book.txt.temp.
					if (TextUtils.isEmpty(data.getSavePath())) {
						data.setSavePath(data.getDefaultSavePath());
					}
					DownloadEngine.getInstance().ensureStarted();
					data.setTaskId(DownloadEngine.getInstance().startDownload(data.getUrl(), data.getSavePath() + ".temp",
							downloader, context));
					// Keyed by the task id the engine just returned. activeDownloads is static, so
					// every service instance shares it until onDestroy clears it.
					activeDownloads.put(data.getTaskId(), data);
					Logger.info("startTask path=" + data.getSavePath() + ".temp");
					Logger.info("url=" + data.getUrl());
				}
			}
		}
	}

	@Override
	public void onCreate() {
		Logger.debug();

		// The engine is initialized, started and enabled before any record is loaded or any
		// listener is attached.
		DownloadEngine.getInstance().initialize();

		DownloadEngine.getInstance().ensureStarted();
		
		DownloadEngine.getInstance().setEnabled(true);

		// A null result is replaced by an empty list, so the loops below need no null check.
		downloadList = DownloadDatabase.queryAllDownloads(ApplicationInit.appContext);
		if (downloadList == null) {
			downloadList = new ArrayList<DownloadData>();
		}

		for (int i = 0; i < downloadList.size(); i++) {
			if (TextUtils.isEmpty(downloadList.get(i).getSavePath())) {
				String myPathString = downloadList.get(i).getDefaultSavePath();
				downloadList.get(i).setSavePath(myPathString);
			}
		}

		// Each listener receives this service. All of them are set before onCreate returns, so
		// they are in place before onBind hands out the binder.
		downloader.setCompleteListener(new DownloadCompleteListener(this));
		downloader.setErrorListener(new ErrorListener(this));
		downloader.pauseListener = new TaskStateListener(this);
		downloader.setResumeListener(new ConnectStatusListener(this));
		downloader.cancelListener = new HttpStatusListener(this);
		downloader.setByteProgressListener(new ByteProgressListener(this));
		downloader.setProgressListener(new ProgressListener(this));
		downloader.statusListener = new StatusTextListener(this);

		// 只要是未结束（下载中、等待中）的书，我就先标示成暂停状况；完成和出错的保持原状
		for (DownloadData data : downloadList) {
			// For example, a record loaded in status 3 or 4 is saved back as 1, while one in
			// status 5 keeps its state and is not written.
			if (data != null && data.getStatus() != 1 && data.getStatus() != 2 && data.getStatus() != 5) {
				data.setStatus(1);
				DownloadDatabase.updateDownload(ApplicationInit.appContext, data);
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Starts only the first record in status 3 in list order; any later waiting record stays in
	 * status 3 until another call. Unlike startTask it does not fill in a missing save path;
	 * loaded records had theirs filled in onCreate.
	 */
	static void resumeWaiting(Context context, ArrayList<DownloadData> list, DownloadQueue downloader) {
		// 取得第一笔等待的书
		DownloadData data = findByStatus(3, list);

		// 如果本来就没有了.也不用做事
		if (data == null) {
			return;
		}

		// The engine is made to run before the task is handed to it, as in startTask.
		DownloadEngine.getInstance().ensureStarted();
		int taskId = DownloadEngine.getInstance().startDownload(data.getUrl(), data.getSavePath() + ".temp", downloader,
				context);
		
		data.setStatus(4);
		data.setTaskId(taskId);
		
		activeDownloads.put(data.getTaskId(), data);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug();
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.debug();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.debug();
		if (callback != null) {
			callback = null;
		}
		// Returning false means onRebind will not be called when clients bind again.
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Records in status 0 or 4 are stopped and saved as status 1. Records in status 3 are
		// saved as status 1, have their stored download state set to an empty string, and are
		// reported to the callback as failed.
		for (DownloadData data : downloadList) {
			if (data != null) {
				int status = data.getStatus();
				if (status == 0 || status == 4) {
					downloadState = 3;
					DownloadEngine.getInstance().stopDownload(data.getTaskId(), downloader);
					data.setStatus(1);
					DownloadDatabase.updateDownload(ApplicationInit.appContext, data);
				}
				if (status == 3) {
					data.setStatus(1);
					DownloadDatabase.updateDownloadState(ApplicationInit.appContext, data.getType(), data.getId(), "");
					DownloadDatabase.updateDownload(ApplicationInit.appContext, data);
					if (callback != null) {
						try {
							callback.onDownloadFailed(data.getType(), data.getId());
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}
			}
		}

		// Called only after the loop, so every stop request above reaches the engine before it
		// shuts down.
		DownloadEngine.getInstance().shutdown();
		if (downloadList != null && downloadList.size() > 0) {
			downloadList.clear();
			downloadList = null;
		}
		activeDownloads.clear();
	}

	/**
	 * True when any non-null record of type 13 with exclusive flag 1 has a status other than 1, 2
	 * or 5, such as 0, 3 or 4; records of any other type never count.
	 */
	final boolean hasRunningTask() {
		if (downloadList != null) {
			for (DownloadData data : downloadList) {
				if (data == null) {
					continue;
				}
				if (data.getType() != 13) {
					continue;
				}
				if (data.getExclusiveFlag() != 1) {
					continue;
				}
				if (data.getStatus() == 1 || data.getStatus() == 2
						|| data.getStatus() == 5) {
					continue;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first match in list order, so when several records share a status the earliest
	 * one in the list wins.
	 */
	static DownloadData findByStatus(int status, ArrayList<DownloadData> list) {
		if (list != null) {
			for (DownloadData data : list) {
				if (data != null && data.getStatus() == status) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * Removes the record from DownloadTracker, sets status 5, saves it and notifies the callback.
	 * Toasts depend on lastErrorCode, which both branches share: two failures in a row with the
	 * same errorCode show one toast, and a following failure with a different code shows another.
	 */
	static void onTaskError(DownloadManagerService service, DownloadData data, int errorType, int errorCode) {
		if (data != null) {
			DownloadTracker.Holder.INSTANCE.remove(data.getId());
			Logger.info("Error download url=" + data.getUrl());
			data.setStatus(5);
			DownloadDatabase.updateDownload(ApplicationInit.appContext, data);
			if (service.callback != null) {
				try {
					service.callback.onDownloadFailed(data.getType(), data.getId());
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			// -7: 存储空间不足
			if (errorType == -7) {
				// Error type -7 picks the SD-card or internal-memory message depending on whether
				// external storage is mounted, and does not start another download.
				if (service.lastErrorCode != errorCode) {
					service.lastErrorCode = errorCode;
					int messageId = StoragePaths.isExternalMounted() ? R.string.space_insufficient_sdcard
							: R.string.space_insufficient_mem;
					SafeToast.makeToast(service.getBaseContext(), messageId, 0).show();
				}
			} else {
				if (service.lastErrorCode != errorCode) {
					service.lastErrorCode = errorCode;
					SafeToast.makeToast(service.getBaseContext(),
							data.getName() + ":" + service.getText(R.string.toast_msg_download_index_fail), 0).show();
				}
				resumeWaiting(ApplicationInit.appContext, service.downloadList, service.downloader);
			}
		}
	}
}
