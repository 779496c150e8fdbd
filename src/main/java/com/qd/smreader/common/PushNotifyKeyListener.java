/*
 * Back-key counterpart of the push dialog's click handler: on the key-down of Back it posts the
 * same reopen notification when the first push item allows it, then dismisses the dialog and
 * finishes the activity. It also depends on pushItems holding an item at index 0 and on the
 * launching intent having extras.
 */
package com.qd.smreader.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.app.handyreader.R;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.PushUpdateChecker;

/**
 * <p>
 * 标题: PushNotifyKeyListener
 * </p>
 * <p>
 * 功能: 推送通知的按返回键的处理
 * </p>
 * 
 */
final class PushNotifyKeyListener implements DialogInterface.OnKeyListener {

    final ZineDialogActivity dialogActivity;

    PushNotifyKeyListener(ZineDialogActivity activity) {
        dialogActivity = activity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Only the key-down of Back acts; other keys and the key-up pass straight through.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            try {
                // Forces mShowing to true by reflection before dismiss(); a failure is printed and
                // ignored.
                java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (PushUpdateChecker.pushItems.get(0).isNotifyEnabled()) {
                NotificationManager mNotificationManager = (NotificationManager) dialogActivity.context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent(dialogActivity.context, ZineDialogActivity.class);
                intent.putExtra("PushItemId", dialogActivity.getIntent().getExtras().getInt("PushItemId"));
                intent.putExtra("dialogContent", dialogActivity.getIntent().getExtras().getString("dialogContent"));
                intent.putExtra("lastVersionUrl", dialogActivity.getIntent().getExtras().getString("lastVersionUrl"));
                // With flags 0, an existing PendingIntent for an equal intent and request code 0
                // is returned as is, so its earlier extras are kept rather than replaced by these.
                PendingIntent pend = PendingIntent.getActivity(dialogActivity.context, 0, intent, 0);
                Notification notif = AppUtils.buildNotification(dialogActivity.context, PushUpdateChecker.pushItems.get(0)
                        .getTitle(), dialogActivity.getString(R.string.push_hint), pend, System.currentTimeMillis());
                notif.flags |= Notification.FLAG_AUTO_CANCEL;
                notif.defaults |= Notification.DEFAULT_SOUND;
                // Shares the id UrlConfig.clientVersion with the click handler, so either path
                // replaces a notification posted by the other.
                mNotificationManager.notify(UrlConfig.clientVersion, notif);
            }
            dialog.dismiss();
            dialogActivity.finish();
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

}
