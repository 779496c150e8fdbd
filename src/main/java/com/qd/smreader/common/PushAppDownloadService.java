/*
 * Downloads and installs apps named by push actions. onStart reads a task id, an action URL, a
 * callback href and a package name, then either installs an APK already in the temp dir or starts
 * a PushAppDownloadTask recorded in taskMap. Completion, progress and failure come back as
 * messages 2, 3 and 4 to DownloadHandler, and message 0 shows a plain toast. The handler keeps one
 * notification per id, and tapping it opens DownloadAppDialogActivity. The static maps let
 * cancelTask stop a download by id, and PackageReceiver launches the app once the last requested
 * package is installed.
 */
package com.qd.smreader.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.app.handyreader.R;
import com.nd.net.download.DownloadEngine;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

public class PushAppDownloadService extends Service {
	/**
	 * Percent done per task id, read by message 3. SparseIntArray.get gives 0 for an id with no
	 * entry, and the entry is deleted on finish, failure, toast and cancel.
	 */
	static SparseIntArray progressMap = new SparseIntArray();// 进度

	private final String tempDir = StoragePaths.resolveFilePath("temp", 20 * 1024 * 1024L);
	static NotificationManager notificationManager;
	/**
	 * Created in onCreate on the calling thread's looper, so every message is handled on that
	 * thread in posting order.
	 */
	DownloadHandler handler;
	Notification notification;
	/**
	 * Holds the package of the latest start request only: a later onStart replaces it, and
	 * onDestroy clears it.
	 */
	private String packageName;
	private PackageReceiver packageReceiver;

	RemoteViews remoteViews;
	/**
	 * Running download per task id, kept so cancelTask can cancel it. It is static, so it is
	 * shared across service instances.
	 */
	private static SparseArray<AsyncTask<Void, Void, Integer>> taskMap = new SparseArray<AsyncTask<Void, Void, Integer>>();
	/**
	 * Maps a task id to the id that DownloadEngine.stopDownload takes; on cancel, only ids present
	 * here are stopped.
	 */
	private static SparseIntArray packageIdMap = new SparseIntArray();

	// Posts the "download finished" message for the given task id to the handler
	static void notifyDownloadComplete(PushAppDownloadService service, String path, int id, String name, String href) {
		// obj carries the base path without an extension, and case 2 appends ".temp" and ".apk" to
		// it. arg1 is both the task id and the notification id.
		Message msg = service.handler.obtainMessage(2, path);
		msg.arg1 = id;
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("href", href);
		msg.setData(bundle);
		service.handler.sendMessage(msg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	final class DownloadHandler extends Handler {
		private Context context;

		public DownloadHandler(Looper looper, Context ctx) {
			super(looper);
			context = ctx;
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null)
				return;
			switch (msg.what) {
				case 0: {
					SafeToast.makeToast(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					progressMap.delete(msg.arg1);
				}
					break;
				case 2: {
					// With a non-empty href, the handler pulls it as an ACT action with tag 7001
					// and the default params appended, and PushPulloverListener receives the
					// result.
					String url = msg.getData().getString("href");
					if (!TextUtils.isEmpty(url)) {
						DataPullover pullover = new DataPullover();
						pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001, UrlUtils.appendDefaultParams(url), NdActionData.class,
								null, null, new PushPulloverListener(PushAppDownloadService.this), true);
					}
					// The 100% state is drawn before the file check, so this notification remains
					// when no .temp file exists.
					remoteViews.setTextViewText(R.id.title, msg.getData().getString("name") + "下载完成");
					remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
					remoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
					remoteViews.setTextViewText(R.id.precent, 100 + "%");
					notification.contentView = remoteViews;
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(getPackageName(), DownloadAppDialogActivity.class.getName()));
					intent.putExtra("id", msg.arg1);
					// The request code is the task id, so each download keeps its own
					// PendingIntent, and FLAG_UPDATE_CURRENT refreshes only that one's extras.
					notification.contentIntent = PendingIntent.getActivity(PushAppDownloadService.this, msg.arg1,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationManager.notify(msg.arg1, notification);
					progressMap.delete(msg.arg1);
					
					String apkBasePath = (String) msg.obj;
					File tempFile = new File(apkBasePath + ".temp");
					File apkFile = new File(apkBasePath + ".apk");
					// Only an existing .temp file is renamed to .apk. The install then starts on
					// the .apk path, and the notification is removed.
					if (tempFile.exists()) {
						tempFile.renameTo(apkFile);
						AppUtils.installApk(PushAppDownloadService.this, apkBasePath + ".apk");
						notificationManager.cancel(msg.arg1);
					}
				}
					break;
				case 3: {
					// Progress comes from progressMap, not from the message, so a message 3
					// redraws the last stored value.
					int progress = progressMap.get(msg.arg1);
					remoteViews.setTextViewText(R.id.title, msg.getData().getString("name") + "正在下载");
					remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
					remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
					remoteViews.setTextViewText(R.id.precent, progress + "%");
					notification.contentView = remoteViews;
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(getPackageName(), DownloadAppDialogActivity.class.getName()));
					intent.putExtra("id", msg.arg1);
					notification.contentIntent = PendingIntent.getActivity(PushAppDownloadService.this, msg.arg1,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationManager.notify(msg.arg1, notification);
				}
					break;
				case 4: {
					SafeToast.makeToast(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					progressMap.delete(msg.arg1);
					notificationManager.cancel(msg.arg1);
				}
					break;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		handler = new DownloadHandler(Looper.myLooper(), this);
		packageReceiver = new PackageReceiver();
		// ACTION_PACKAGE_ADDED carries a package: data URI, so the filter needs the "package"
		// scheme to match.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
	    filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	@Override
	public void onDestroy() {
		packageName = null;
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			int id = intent.getIntExtra("key_id", 0);
			String url = intent.getStringExtra("key_url");
			String href = intent.getStringExtra("key_href");
			packageName = intent.getStringExtra("key_package");
			NdAction.Entity entity = NdAction.Entity.parse(url);
			if (entity != null) {
				String appUrl = entity.getParam("software_url");
				String appName = entity.getParam("software_name");
				// The base path is tempDir plus the MD5 of the software URL, so the same URL
				// always maps to the same .temp/.apk pair.
				String basePath = com.qd.smreaderlib.util.CommonUtils.sanitizeFileName(tempDir) + "/"
						+ com.qd.smreaderlib.util.CommonUtils.md5(appUrl);
				File file = new File(basePath + ".apk");
				// An existing non-empty APK is installed directly, with no task, no notification
				// and no taskMap entry.
				if (file.exists() && file.length() > 0) {
					AppUtils.installApk(this, basePath + ".apk");
				} else {
					AsyncTask<Void, Void, Integer> task = new PushAppDownloadTask(this, id, appName, basePath, appUrl, href);
					task.execute();
					// A second start with the same id replaces the earlier map entry.
					taskMap.put(id, task);
				}
			}
		}
	}

	/**
	 * Deletes the partial file when it is a regular file, then posts message 4 with a failure
	 * text; for example, the name "Foo" gives "Foo下载失败！".
	 */
	public final void onDownloadFailed(int id, String name, File apkFile) {
		if (apkFile != null && apkFile.exists() && apkFile.isFile()) {
			apkFile.delete();
		}
		Message msg = handler.obtainMessage(4, name + "下载失败！");
		msg.arg1 = id;
		handler.sendMessage(msg);
	}

	/**
	 * The notification's tap opens the dialog that offers to stop this download.
	 */
	PendingIntent createContentIntent(int id) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getPackageName(), DownloadAppDialogActivity.class.getName()));
		intent.putExtra("id", id);
		return PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Does nothing unless id has a task in taskMap. It then cancels the task with interruption,
	 * stops the engine download when packageIdMap has the id, clears its progress and removes its
	 * notification.
	 */
	public static void cancelTask(int id) {
		if (taskMap != null && taskMap.indexOfKey(id) != -1) {
			taskMap.get(id).cancel(true);
			taskMap.remove(id);
			if (packageIdMap != null && packageIdMap.indexOfKey(id) != -1) {
				DownloadEngine.getInstance();
				DownloadEngine.stopDownload(packageIdMap.get(id), null);
				packageIdMap.delete(id);
			}
			if (progressMap != null) {
				progressMap.delete(id);
			}
			notificationManager.cancel(id);
		}
	}

	public class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// substring(8) drops the 8-character "package:" prefix, so "package:a.b" gives
				// "a.b".
				String packageName = intent.getDataString().substring(8);
				if (packageName.equals(PushAppDownloadService.this.packageName)) {
					PackageManager pm = context.getPackageManager();
					// The app starts only when its package matches the requested one and it has a
					// launcher intent.
					Intent mainIntent = pm.getLaunchIntentForPackage(PushAppDownloadService.this.packageName);
					if (mainIntent != null) {
						startActivity(mainIntent);
					}
				}
			}
		}
	}

}
