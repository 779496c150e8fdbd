/*
 * Builds Tencent SDK share bundles for QQ and Qzone from a ShareData and posts the SDK call to the
 * main-thread handler of the SDK's ThreadManager. Both paths get the Tencent instance through
 * createTencentApi, which reads the app id from the "QQZone" platform entry. Both record a share
 * event right after posting.
 */
package com.qd.smreader.share.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.PlatformConfig;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.share.ShareMedia;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public final class TencentShareHelper {

    public static Tencent createTencentApi(Context context) {
        PlatformConfig.BaseSharePlatform tencentPlatform = AppGlobalDataManager.getInstance().getSharePlatform(
                "QQZone");
        // Returns null when no "QQZone" platform is configured; both share tasks then skip the SDK
        // call.
        if (tencentPlatform != null) {
            return Tencent.createInstance(tencentPlatform.appId, context);
        }
        return null;
    }

	/**
	 * 分享给Qzone
	 * 
	 * @param activity
	 *            activity
	 * @param shareData
	 *            分享数据
	 */
	public static void shareToQZone(final Activity activity, final ShareData shareData, IUiListener listener) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareData.getTitle());
		params.putString("summary", shareData.getSummary());
		params.putString("targetUrl", shareData.getTargetUrl());
		// The image goes in as a one-element list, and only when its URL is non-empty.
		if (!TextUtils.isEmpty(shareData.getImageUrl())) {
			ArrayList<String> urlList = new ArrayList<String>();
			urlList.add(shareData.getImageUrl());
			params.putStringArrayList("imageUrl", urlList);
		}
        // The task runs later on the main thread, so the statistics line below runs before the SDK
        // share begins.
        ThreadManager.getMainHandler().post(new QZoneShareTask(activity, params, listener));
        StatisticsHelper.recordShareEvent(ShareMedia.QZONE, shareData.buildShareInfo(), 0);
	}

	public static void shareToQQ(final Activity activity, final ShareData shareData, IUiListener listener) {
		final Bundle params = new Bundle();
		params.putString("title", shareData.getTitle());
		params.putString("targetUrl", shareData.getTargetUrl());
		params.putString("summary", shareData.getSummary());
		params.putString("appName", activity.getString(R.string.app_name));
		params.putInt("req_type", 1);
		// Here the image URL is a plain string and is put even when null or empty.
		params.putString("imageUrl", shareData.getImageUrl());
		ThreadManager.getMainHandler().post(new QqShareTask(activity, params, listener));
        StatisticsHelper.recordShareEvent(ShareMedia.QQ, shareData.buildShareInfo(), 0);
	}

}
