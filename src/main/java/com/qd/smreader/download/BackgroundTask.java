/*
 * Binds a client to the download service. When the connection comes up, the raw binder is wrapped
 * as a DownloadServiceBinder, which is either the local object or a cross-process proxy, and
 * stored. Then the onServiceReady hook runs, so subclasses should read getService from that hook
 * or later.
 */
package com.qd.smreader.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qd.smreaderlib.util.Logger;

public class BackgroundTask implements ServiceConnection {

    /**
     * 创建服务Service的远程访问代理
     */
    private DownloadServiceBinder service;

    public BackgroundTask() {
        super();
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Logger.debug();
        // asInterface returns null for a null binder, and then getService is still null inside
        // onServiceReady.
        this.service = DownloadServiceBinder.Stub.asInterface(service);
        onServiceReady();
    }

    public void onServiceReady() {
        // Hook for subclasses, called once the service proxy is available
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Logger.debug();
    }

    /**
     * Returns null until onServiceConnected has run.
     */
    public final DownloadServiceBinder getService() {
        return service;
    }
}
