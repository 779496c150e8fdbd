/*
 * Keeps one status-bar notification per download: it is shown when the download starts, advanced
 * on progress and cancelled on completion. It also queues downloads from DownloadDatabase for the
 * download service. Notifications are keyed by the download id's hashCode, both in
 * NotificationManager and in the notifications map, so showNotification, updateProgress and
 * cancelNotification must receive the same id string. reloadAndBind loads the queue, and if no
 * binder is held it starts and binds DownloadManagerService through a BindCallback, which sets
 * serviceCallback and then calls replayPendingData.
 */
package com.qd.smreader.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.DownloadAppDialogActivity;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadNotifier
{
	/**
	 * Fetched on the first showNotification; until then updateProgress and cancelNotification do
	 * nothing.
	 */
	private NotificationManager notificationManager;
    /**
     * Null until BindCallback stores the service binder.
     */
    DownloadServiceBinder serviceCallback;
    /**
     * Replaced as a whole by reloadAndBind and not cleared by a replay.
     */
    private ArrayList<DownloadData> pendingData = new ArrayList<DownloadData>();
    /**
     * Notification objects by id hashCode, kept so progress updates can edit the same RemoteViews.
     */
    private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();

    public static DownloadNotifier getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public final void showNotification(DownloadData data)
    {
        // Nothing is shown for a null download, an empty id, a notify mode other than 0, or an id
        // that already has an entry in notifications.
        if (data != null && !TextUtils.isEmpty(data.getId()) && data.getNotifyMode() == 0 && !notifications.containsKey(Integer.valueOf(data.getId().hashCode())))
        {
            if (notificationManager == null)
                notificationManager = (NotificationManager)ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification();
            RemoteViews remoteviews = new RemoteViews(ApplicationInit.appContext.getPackageName(), R.layout.app_dowmload_notification_layout);
            notification.icon = R.drawable.icon;
            String title = data.getName();
            // The title is converted only when the reader setting enables conversion.
            if (ReaderSettings.getInstance().isConversionEnabled())
            {
                title = AppUtils.toSimplifiedIfEnabled(title);
            }
            notification.tickerText = title;
            notification.flags |= 0x20;
            remoteviews.setTextViewText(R.id.title, title);
            remoteviews.setImageViewResource(R.id.image, R.drawable.icon);
            // The bar starts at 0 of 100, matching the whole-percent values that updateProgress
            // writes.
            remoteviews.setProgressBar(R.id.progressBar, 100, 0, false);
            remoteviews.setTextViewText(R.id.precent, "0%");
            notification.contentView = remoteviews;

            int type = data.getType();
            String id = data.getId();
            String path = data.getPath();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(ApplicationInit.appContext.getPackageName(), DownloadAppDialogActivity.class.getName()));
            intent.putExtra("type", type);
            intent.putExtra("idstr", id);
            intent.putExtra("path", path);
            
            // The id hashCode gives each download its own PendingIntent request code, and
            // FLAG_UPDATE_CURRENT replaces the extras when one with that code already exists.
            notification.contentIntent = PendingIntent.getActivity(ApplicationInit.appContext, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager.notify(data.getId().hashCode(), notification);
            notifications.put(Integer.valueOf(data.getId().hashCode()), notification);
        }
    }

    public final void cancelNotification(String id)
    {
        if (notificationManager != null && !TextUtils.isEmpty(id))
        {
            notificationManager.cancel(id.hashCode());
            // Removing the entry lets a later showNotification for the same id display it again.
            notifications.remove(Integer.valueOf(id.hashCode()));
        }
    }

    // progress is in tenths of a percent; the notification is refreshed every whole percent
    public final void updateProgress(String id, int progress)
    {
        // For example, 460 passes and shows 46 and "46%", while 457 is skipped because 457 % 10 is
        // 7.
        if (notificationManager != null && !TextUtils.isEmpty(id) && progress % 10 == 0)
        {
            Notification notification = notifications.get(Integer.valueOf(id.hashCode()));
            if (notification != null)
            {
                RemoteViews remoteviews = notification.contentView;
                if (remoteviews != null)
                {
                    remoteviews.setProgressBar(R.id.progressBar, 100, progress / 10, false);
                    remoteviews.setTextViewText(R.id.precent, (new StringBuilder()).append(progress / 10).append("%").toString());
                    notification.contentView = remoteviews;
                    notificationManager.notify(id.hashCode(), notification);
                }
            }
        }
    }

    public final void reloadAndBind()
    {
        pendingData = DownloadDatabase.queryAllDownloads(ApplicationInit.appContext);
        // Without a binder, the replay waits for BindCallback; with one, it runs at once.
        if (serviceCallback == null)
        {
            ServiceHelper.getInstance().startAndBindService(ApplicationInit.appContext.getApplicationContext(), DownloadManagerService.class, new BindCallback(this));
        }
        else
        {
            replayPendingData();
        }
    }

    final void replayPendingData()
    {
        if (pendingData != null && pendingData.size() > 0)
        {
            for (int i = 0; i < pendingData.size(); i++)
            {
                DownloadData data = pendingData.get(i);
                // Entries are skipped while no binder is held, and a RemoteException from one
                // addTask is logged before the loop moves on to the next.
                if (serviceCallback != null && data != null)
                    try
                    {
                        serviceCallback.addTask(data.getType(), data.getId(), data.getName(), data.getUrl());
                    }
                    catch (RemoteException e)
                    {
                        Logger.error(e);
                    }
            }

        }
    }

    static final class InstanceHolder
    {
        static final DownloadNotifier INSTANCE = new DownloadNotifier();
    }
}
