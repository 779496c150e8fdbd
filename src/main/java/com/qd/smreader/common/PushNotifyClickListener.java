/*
 * Click handler for the push dialog: when the first push item has notifications enabled, it posts
 * a system notification that reopens ZineDialogActivity with the same push extras, then closes the
 * dialog and the activity. It reads PushUpdateChecker.pushItems at index 0, so that list must hold
 * at least one item, and it expects the launching intent to carry extras.
 */
package com.qd.smreader.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.handyreader.R;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.PushUpdateChecker;

/**
 * <p>
 * 标题: PushNotifyClickListener
 * </p>
 * <p>
 * 功能: 推送通知的点击事件处理
 * </p>
 * 
 */
final class PushNotifyClickListener implements DialogInterface.OnClickListener {

    final ZineDialogActivity dialogActivity;

    PushNotifyClickListener(ZineDialogActivity activity) {
        dialogActivity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            // Sets the private mShowing flag on the dialog's superclass to true by reflection so
            // the dismiss() below goes through; if the field is missing the error is only printed
            // and the handler carries on.
            java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PushUpdateChecker.pushItems.get(0).isNotifyEnabled()) {
            NotificationManager mNotificationManager = (NotificationManager) dialogActivity.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The new intent copies the item id, dialog text and version URL so that tapping the
            // notification rebuilds the same dialog.
            Intent intent = new Intent(dialogActivity.context, ZineDialogActivity.class);
            intent.putExtra("PushItemId", dialogActivity.getIntent().getExtras().getInt("PushItemId"));
            intent.putExtra("dialogContent", dialogActivity.getIntent().getExtras().getString("dialogContent"));
            intent.putExtra("lastVersionUrl", dialogActivity.getIntent().getExtras().getString("lastVersionUrl"));
            // Request code 0 means a later notification with the same intent reuses this
            // PendingIntent, with its extras replaced by the latest ones.
            PendingIntent pend = PendingIntent.getActivity(dialogActivity.context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notif = AppUtils.buildNotification(dialogActivity.context, PushUpdateChecker.pushItems.get(0)
                    .getTitle(), dialogActivity.getString(R.string.push_hint), pend, System.currentTimeMillis());
            // Auto-cancel removes the notification once it is tapped; the default sound plays when
            // it is posted.
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            notif.defaults |= Notification.DEFAULT_SOUND;
            // The notification id is UrlConfig.clientVersion, so a later notify with the same id
            // replaces this one instead of adding another.
            mNotificationManager.notify(UrlConfig.clientVersion, notif);
        }
        dialog.dismiss();
        dialogActivity.finish();
    }

}
