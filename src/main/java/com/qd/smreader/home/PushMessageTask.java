package com.qd.smreader.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.NdPushData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

public final class PushMessageTask extends AsyncTask
{

    private Context context = null;

    public PushMessageTask(Context context)
    {
        super();

        this.context = context;
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object object)
    {
        NdPushData data = (NdPushData)object;

        super.onPostExecute(data);

        // 10000 is the success state; any other state, a null result or a reply without a message
        // (nothing newer than the stored id) posts nothing and keeps the stored id.
        if (data != null && data.resultState == BaseNdData.RESULT_SUCCSSED && data.id != null)
        {
            NotificationManager manager = (NotificationManager)context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pendingIntent = null;
            Intent intent = null;

            // With a URL, the notification opens the book city at that URL, as openShuCheng does.
            if (!TextUtils.isEmpty(data.url))
            {
                intent = new Intent(context, ShuCheng.class);
                intent.putExtra("intent_url", data.url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            else
            {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(context.getPackageName(), ShuCheng.class.getName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            // The message id as request code gives each message its own PendingIntent, so a later
            // message's URL does not reuse an earlier one's extras.
            pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(data.id), intent,
                    PendingIntent.FLAG_IMMUTABLE);

            String title;
            if (!TextUtils.isEmpty(data.title))
            {
                title = data.title;
            }
            else
            {
                title = ApplicationInit.appContext.getString(R.string.app_name);
            }

            if (ReaderSettings.getInstance().isChineseConversionEnabled())
            {
                title = AppUtils.toSimplifiedIfEnabled(title);
            }

            String content = data.content;

            Notification notification = AppUtils.buildNotification(context, title, content, pendingIntent,
                    System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // data.id and timeInterval must be integer strings; if not, parseInt throws on the main
            // thread (for the id already at the request code above).
            manager.notify(1236 + Integer.parseInt(data.id), notification);

            SharedPreferences preferences = context.getSharedPreferences("setting", 0);
            SharedPreferences.Editor editor = preferences.edit();
            // The stored id goes with the next request, so the server can skip messages already
            // sent; -1 means none yet.
            editor.putInt("PushMessageId", Integer.parseInt(data.id));
            editor.putInt("PushTimeInterval", Integer.parseInt(data.timeInterval));
            editor.commit();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        SharedPreferences preferences = context.getSharedPreferences("setting", 0);
        int pushMessageId = preferences.getInt("PushMessageId", -1);

        return NdDataHelper.getPushData(pushMessageId);
    }

}
