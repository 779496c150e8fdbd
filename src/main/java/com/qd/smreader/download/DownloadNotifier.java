package com.qd.smreader.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.DownloadAppDialogActivity;
import com.qd.smreader.common.ServiceManager2;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadNotifier
{
	private NotificationManager notificationManager;
    DownloadServiceBinder serviceCallback;
    private ArrayList<DownloadData> pendingData = new ArrayList<DownloadData>();
    private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();

    public static DownloadNotifier getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public final void showNotification(DownloadData d1)
    {
        if (d1 != null && !TextUtils.isEmpty(d1.getId()) && d1.getNotifyMode() == 0 && !notifications.containsKey(Integer.valueOf(d1.getId().hashCode())))
        {
            if (notificationManager == null)
                notificationManager = (NotificationManager)ApplicationInit.appContext.getSystemService("notification");
            Notification notification = new Notification();
            RemoteViews remoteviews = new RemoteViews(ApplicationInit.appContext.getPackageName(), R.layout.app_dowmload_notification_layout);
            notification.icon = R.drawable.icon;
            String title = d1.getName();
            if (ReaderSettings.getInstance().isConversionEnabled())
            {
                title = AppUtils.toSimplifiedIfEnabled(title);
            }
            notification.tickerText = title;
            notification.flags |= 0x20;
            remoteviews.setTextViewText(R.id.title, title);
            remoteviews.setImageViewResource(R.id.image, R.drawable.icon);
            remoteviews.setProgressBar(R.id.progressBar, 100, 0, false);
            remoteviews.setTextViewText(R.id.precent, "0%");
            notification.contentView = remoteviews;

            int i = d1.getType();
            String s = d1.getId();
            String g = d1.getPath();
            Intent intent1 = new Intent();
            intent1.setComponent(new ComponentName(ApplicationInit.appContext.getPackageName(), DownloadAppDialogActivity.class.getName()));
            intent1.putExtra("type", i);
            intent1.putExtra("idstr", s);
            intent1.putExtra("path", g);
            
            notification.contentIntent = PendingIntent.getActivity(ApplicationInit.appContext, s.hashCode(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager.notify(d1.getId().hashCode(), notification);
            notifications.put(Integer.valueOf(d1.getId().hashCode()), notification);
        }
    }

    public final void cancelNotification(String s)
    {
        if (notificationManager != null && !TextUtils.isEmpty(s))
        {
            notificationManager.cancel(s.hashCode());
            notifications.remove(Integer.valueOf(s.hashCode()));
        }
    }

    // progress is in tenths of a percent; the notification is refreshed every whole percent
    public final void updateProgress(String s, int i)
    {
        if (notificationManager != null && !TextUtils.isEmpty(s) && i % 10 == 0)
        {
            Notification notification = (Notification)notifications.get(Integer.valueOf(s.hashCode()));
            if (notification != null)
            {
                RemoteViews remoteviews = notification.contentView;
                if (remoteviews != null)
                {
                    remoteviews.setProgressBar(R.id.progressBar, 100, i / 10, false);
                    remoteviews.setTextViewText(R.id.precent, (new StringBuilder()).append(i / 10).append("%").toString());
                    notification.contentView = remoteviews;
                    notificationManager.notify(s.hashCode(), notification);
                }
            }
        }
    }

    public final void reloadAndBind()
    {
        pendingData = DownloadDatabase.queryAllDownloads(ApplicationInit.appContext);
        if (serviceCallback == null)
        {
            BindCallback onchonectservice = new BindCallback(this);
            ServiceManager2.getInstance().startAndBindService(ApplicationInit.appContext.getApplicationContext(), DownloadManagerService.class, onchonectservice);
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
