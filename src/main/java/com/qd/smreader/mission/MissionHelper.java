/*
 * Sends a mission request URL and shows the server's message, and records the app's open time so a
 * later call can tell whether a new calendar day has begun.
 */
package com.qd.smreader.mission;

import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.AppUtils;

import java.text.SimpleDateFormat;

/**
 * 任务助手
 */
public final class MissionHelper {
	/**
	 * 请求一个任务
	 *
	 * @param activity
	 *            Activity对象
	 * @param url
	 *            任务url
	 */
	public static void requestMission(BaseActivity activity, String url) {
		// A null or empty url does nothing: no waiting indicator is shown and no request is sent.
		if (!TextUtils.isEmpty(url)) {
			// Default parameters go on first, then the mobile key. MissionRequestCallback hides
			// the waiting indicator in both outcomes.
			url = (UrlUtils.appendDefaultParams(url));
			url = UrlUtils.appendMobileKey(url);
			activity.showWaiting(0);
			DownloadManager.getInstance().downloadBytesAsync(url, new MissionRequestCallback(activity));
		}
	}

	/**
	 * 记录本次启动的时间
	 */
	public static void recordOpenTime() {
		// Stores the current time in ms under mission_open_time.
		AppUtils.putSystemLong(ApplicationInit.appContext, "mission_open_time", System.currentTimeMillis());
	}

	/**
	 * 判断距离记录的启动时间是否已是新的一天
	 */
	public static boolean isNewDaySinceOpen() {
		long time = AppUtils.getSystemLong(ApplicationInit.appContext, "mission_open_time");

		// Compares calendar dates in the default time zone, so an open at 23:50 checked at 00:10
		// the next day counts as a new day after only 20 minutes.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String openDay = formatter.format(time);
		String today = formatter.format(System.currentTimeMillis());
		return !openDay.equals(today);
	}
}
