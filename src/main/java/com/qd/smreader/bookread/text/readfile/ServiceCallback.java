/*
 * Receives split-service events and forwards them to ProgressHandler: each progress value becomes
 * a message 0 carrying it in a Bundle. On completion it unbinds, tells the held proxy to exit the
 * split and clears it, then sends message 1 so the list is reloaded. asBinder returns null.
 */
package com.qd.smreader.bookread.text.readfile;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.qd.smreader.bookread.text.ReadCallback;

final class ServiceCallback implements ReadCallback {
    final ChapterIdentify activity;

    ServiceCallback(ChapterIdentify activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int index) {
        Bundle msgBundle = new Bundle();
        msgBundle.putInt("progress", index);
        activity.progressHandler.sendMessage(activity.progressHandler.obtainMessage(0, msgBundle));
    }

    @Override
    public final void onComplete(int recordCount) throws RemoteException {
        activity.unbindService(activity.serviceConnection);
        activity.service.exitSplit();
        activity.service = null;
        activity.progressHandler.sendEmptyMessage(1);
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }
}
