package com.qd.miniserver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.download.DownloadManager;

/**
 * A lazy singleton with no locking, so it is meant to be called from one thread. Each start call
 * overwrites the stored activity, params and request code.
 */
public final class ServerLauncher {

    private ServerLauncher() {
    }

    static ServerLauncher instance;

    public static ServerLauncher getInstance() {
        if (instance == null) {
            instance = new ServerLauncher();
        }
        return instance;
    }

    Activity activity;

    Bundle params;

    int requestCode;

    boolean waiting;

    Handler handler = new LaunchHandler(this);

    public final void start(Activity activity, Bundle params, int code) {
        this.activity = activity;
        this.params = params;
        this.requestCode = code;
        // Waiting is shown and the server prepared only when Wi-Fi is on. The handler is still
        // notified either way.
        waiting = DownloadManager.isWifiEnabled();
        if (waiting && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(0);
        }
        // 后台线程处理完成后通过 handler 通知
        new Thread(new ServerStartTask(this, activity)).start();
    }
}
