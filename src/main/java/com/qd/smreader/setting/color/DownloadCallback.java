/*
 * Completes the download-service binding for the typeface screen: once the service is ready, its
 * binder is stored on the activity and the activity's download observer is registered on it.
 */
package com.qd.smreader.setting.color;

import android.os.RemoteException;

import com.qd.smreader.download.BackgroundTask;
import com.qd.smreaderlib.util.Logger;

final class DownloadCallback extends BackgroundTask {
    
    final TypefaceActivity activity;
    
    DownloadCallback(TypefaceActivity typefaceActivity) {
        activity = typefaceActivity;
    }

    @Override
    public final void onServiceReady() {
        super.onServiceReady();
        try {
            activity.downloadBinder = getService();
            activity.downloadBinder.registerCallback(activity.downloadObserver);
        } catch (RemoteException e) {
            // A RemoteException is logged, not rethrown.
            Logger.error(e);
        }
    }
}
