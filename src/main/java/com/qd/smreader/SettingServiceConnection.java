/*
 * Connects BaseActivity to the mode service. On connect it wraps the binder with the ModeService
 * stub, stores it in activity.mc and registers activity.client with it. On disconnect, only the
 * main activity calls refresh on the stored interface.
 */
package com.qd.smreader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qd.smreader.setting.settingservice.ModeService;
import com.qd.smreaderlib.util.Logger;

final class SettingServiceConnection implements ServiceConnection {
    final BaseActivity activity;
    SettingServiceConnection(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.mc = ModeService.ModeServiceStub
                .asInterface(service);
        // A failed registration is only logged, so mc stays set even when the client was not
        // registered.
        try {
            activity.mc.registerClient(activity.client);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // For any activity other than the main one, a disconnect does nothing.
        try {
            if (activity.isMainActivity()) {
                activity.mc.refresh();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
