package com.nd.android.smartupdate;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import com.nd.android.smartupdate.aidl.ICallback;
import com.nd.android.smartupdate.aidl.IUpdateService;

import java.util.List;
import java.util.Timer;

/**
 * Stand-in for the smart update SDK's core (the SDK and the store app whose service it drives are
 * not served). The update goes through the store app when it is installed: in the background
 * through its service, else on its own screens. Without the store app there is no smart update,
 * and a check answers that nothing is to update.
 */
final class BookshelfAdapterBase {

    static final String STORE_PACKAGE = "com.dragon.android.pandaspace";
    static final String SERVICE_ACTION = "com.nd.android.smartupdate.aidl.UpdateService";
    static final int MODE_BACKGROUND = 0;
    static final int MODE_FOREGROUND = 1;

    static IUpdateService updateService;
    static final ServiceConnection serviceConnection = new UpdateServiceConnection();
    static BroadcastReceiver installReceiver;

    private BookshelfAdapterBase() {
    }

    /** Whether the store app that runs smart updates is installed. */
    static boolean isRunning(Context context, String appId) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A check: the store app answers it; without one, nothing is to update (code 0). */
    static void startUpdate(Context context, CallbackListener listener) {
        new ResponseUpdateTask(context, new Response(), listener).execute();
    }

    static void startUpdate(Context context, IUpdateCallback callback) {
        startUpdate(context, callback, null);
    }

    /** Waits for this app or the store app to be in front, then picks the kind of update. */
    static void startUpdate(Context context, IUpdateCallback callback, IUpdateCallback secondCallback) {
        Timer timer = new Timer();
        timer.schedule(new ForegroundCheckTask(context, timer,
                new UpdateCallbackHandler(context, context.getPackageName(), callback)), 0, 1000);
    }

    static void doUpdate(Context context, Response response, String url, String savePath, int mode) {
        TaskCancelListener.runningMode = mode;
    }

    static void onUpdateFinished(Context context, Response response, CallbackListener listener) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    static void startBackgroundUpdate(Context context, String packageName, IUpdateCallback callback) {
        TaskCancelListener.runningMode = MODE_BACKGROUND;
        Timer timer = new Timer();
        Intent intent = new Intent(SERVICE_ACTION).setPackage(STORE_PACKAGE);
        timer.schedule(new BindServiceTask(context, intent, timer, packageName, callback, null), 0, 1000);
    }

    static void startServiceDownload(Context context, String packageName, ICallback serviceCallback,
            IUpdateCallback callback) {
        Timer timer = new Timer();
        timer.schedule(new DownloadPollTask(timer, context, packageName, callback, serviceCallback), 0, 1000);
    }

    /** Opens the store app, which shows its update screen; nothing happens without it. */
    static void startForegroundUpdate(Context context, String packageName, IUpdateCallback callback) {
        TaskCancelListener.runningMode = MODE_FOREGROUND;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(STORE_PACKAGE);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    static boolean isForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.processName.equals(packageName)
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean hasService(Context context, String action) {
        return !context.getPackageManager().queryIntentServices(new Intent(action), 0).isEmpty();
    }
}
