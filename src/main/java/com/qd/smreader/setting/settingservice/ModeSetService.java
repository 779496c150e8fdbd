package com.qd.smreader.setting.settingservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * The settings mode service: the screens bind to it and register their ModeClient, which it
 * pings every minute while it runs, and at once when a screen asks it to refresh.
 */
public class ModeSetService extends Service {

    ModeClient client;
    boolean running;
    private UpdateHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        handler = new UpdateHandler(this);
        handler.sendEmptyMessage(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ModeSetServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeMessages(0);
        super.onDestroy();
    }

    final void refreshMode() {
        if (client == null) {
            return;
        }
        try {
            client.ping();
        } catch (RemoteException e) {
            Log.w("ModeService", e);
        }
    }
}
