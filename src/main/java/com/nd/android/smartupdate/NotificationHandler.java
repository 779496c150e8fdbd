/*
 * Handler that updates a download progress notification, but only while TaskCancelListener reports
 * the update of its mode as running; other messages are dropped. what 0 shows the title with the
 * Integer percentage from obj and sets the bar, 1 removes the notification, and 2 shows the title
 * with a failed suffix and an empty bar.
 */
package com.nd.android.smartupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

/**
 * 更新通知栏中的下载进度
 */
class NotificationHandler extends Handler
{

	private final int              mode;
	private final Notification     notification;
	private final int              textViewId;
	private final String           title;
	private final int              progressBarId;
	private final NotificationManager notificationManager;
	private final int notificationId;

	NotificationHandler(int mode_, Notification notification_, int textViewId_, String title_, int progressBarId_,
	        NotificationManager notificationManager_, int notificationId_)
	{
		mode = mode_;
		notification = notification_;
		textViewId = textViewId_;
		title = title_;
		progressBarId = progressBarId_;
		notificationManager = notificationManager_;
		notificationId=notificationId_;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A mode other than the two constants leaves this false, so every message is ignored.
		boolean bCanDo= false;
		if(mode== BookshelfAdapterBase.MODE_BACKGROUND){
			bCanDo=TaskCancelListener.isBackgroundUpdating();
		}else if(mode== BookshelfAdapterBase.MODE_FOREGROUND){
			bCanDo=TaskCancelListener.isForegroundUpdating();
		}
		if(bCanDo){
			switch (msg.what)
			{						
				case 0:
					// 更新通知
					Integer rate = (Integer) msg.obj;
					// Example: title "Update " and rate 42 give "Update 42%" and a bar at 42 of
					// 100; String.valueOf turns a null title into "null".
					notification.contentView.setTextViewText(textViewId, new StringBuilder(String.valueOf(title)).append(rate).append("%").toString());
					notification.contentView.setProgressBar(progressBarId, 100, rate, false);
	
					notificationManager.notify(notificationId, notification);
	
					// 下载完删除通知
					if (rate == 100)
					{
						// At 100 the notification is posted and then cancelled at once, so it
						// disappears.
						notificationManager.cancel(notificationId);
					}
					break;
	
				case 1:
					// 移除通知
					notificationManager.cancel(notificationId);
	
					break;
				case 2:
					// 下载出错
					notification.contentView.setTextViewText(textViewId, new StringBuilder(String.valueOf(title)).append("失败").toString());
					notification.contentView.setProgressBar(progressBarId, 100, 0, false);
	
					notificationManager.notify(notificationId, notification);
	
					break;
			}
		}
		
	}

}
