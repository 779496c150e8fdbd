/*
 * Starts one pushed APK download in the background. If the notification id is already tracked, it
 * stops. Otherwise it builds a progress notification on the owning PushAppDownloadService, records
 * 0 progress in the service's static progressMap, shows the notification, and hands the URL to
 * DownloadManager, which writes to filePath plus ".temp" and reports to a PushDownloadCallback.
 * doInBackground always returns 0 and onPostExecute is empty, so progress reaches the user only
 * through the callback and the notification.
 */
package com.qd.smreader.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.app.handyreader.R;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

import java.io.File;

/**
 * 主动推送，下载apk的任务
 */
final class PushAppDownloadTask extends AsyncTask<Void, Void, Integer>
{
    final PushAppDownloadService service;

    /**
     * 通知的ID
     */
    final int taskId;

    /**
     * app的名字
     */
    final String title;

    /**
     * 下载到的本地文件名
     */
    final String filePath;

    /**
     * 下载的地址
     */
    final String url;

    /**
     * 额外数据
     */
    final String extra;

    PushAppDownloadTask(PushAppDownloadService service, int taskId, String title, String filePath, String url,
            String extra)
    {
        this.service = service;
        this.taskId = taskId;
        this.title = title;
        this.filePath = filePath;
        this.url = url;
        this.extra = extra;

    }

    @Override
    protected final Integer doInBackground(Void... params)
    {
        // taskId is both the progressMap key and the notification id, so a second task with the
        // same id returns before touching the notification.
        if (PushAppDownloadService.progressMap.indexOfKey(taskId) != -1)
        { // 已经添加该下载任务到Map内
            return 0;
        }

        // 初始化通知及更新进度
        PushAppDownloadService.notificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
        service.notification = new Notification();
        service.remoteViews = new RemoteViews(service.getPackageName(), R.layout.app_dowmload_notification_layout);
        service.notification.icon = android.R.drawable.stat_sys_download;
        String tickerText = title + "开始下载";
        // When text conversion is enabled, the ticker is converted and the same text becomes the
        // notification title.
        if (ReaderSettings.getInstance().isConvertText())
        {
            tickerText = AppUtils.toSimplifiedIfEnabled(tickerText);
        }

        service.notification.tickerText = tickerText;
        service.remoteViews.setTextViewText(R.id.title, tickerText);
        service.remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
        service.remoteViews.setProgressBar(R.id.progressBar, 100, 0, false);
        service.remoteViews.setTextViewText(R.id.precent, "0%");
        service.notification.contentView = service.remoteViews;
        service.notification.contentIntent = service.createContentIntent(taskId);
        // The map entry is added before the download starts, so a task with the same id started
        // afterwards returns early.
        PushAppDownloadService.progressMap.put(taskId, 0);
        PushAppDownloadService.notificationManager.notify(taskId, service.notification);

        File file = new File(filePath + ".temp");
        // Cancellation is checked only here; the File given to the callback names the same
        // temporary path the download writes to.
        if (!isCancelled())
        {
            // 下载任务，下载到一个临时文件
            DownloadManager.getInstance().downloadFileAsync(url, filePath + ".temp", false,
                    new PushDownloadCallback(PushAppDownloadTask.this, file), -1);
        }

        
        return 0;
    }

    @Override
    protected final void onPostExecute(Integer result)
    {
    }

}
