/*
 * When the download service becomes available, stores its binder on the detail activity and
 * registers the activity's download callback, so that PlugInDownloadCallback receives progress and
 * completion events for the plug-in.
 */
package com.qd.smreader.plugin;

import android.os.RemoteException;

import com.qd.smreader.download.BackgroundTask;
import com.qd.smreaderlib.util.Logger;

final class DownloadServiceConnection extends BackgroundTask {
    DownloadServiceConnection(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    final PlugInDetailActivity activity;

    /*
     * (non-Javadoc)
     * 
     * @see com.qd.smreader.download.BackgroundTask#onServiceReady()
     */
    @Override
    public final void onServiceReady() {
        super.onServiceReady();

        try {
            activity.downloadService = getService();
            activity.downloadService.registerCallback(activity.downloadCallback);
        } catch (RemoteException e) {
            // A remote failure is only logged, so the activity then receives no download events.
            Logger.error(e);
        }
    }
}
