/*
 * Background task that registers its DownloadData with the download service through addTask,
 * passing its type, id, name and URL, once the service is ready.
 */
package com.qd.smreader.download;

import android.os.RemoteException;
import com.qd.smreaderlib.util.Logger;

final class DownloadInfoUpdateTask extends BackgroundTask {

    final DownloadData downloadData;

    DownloadInfoUpdateTask(DownloadData data) {
        downloadData = data;
    }

    @Override
    public final void onServiceReady() {
        try {
            // A RemoteException is logged and not retried, so the caller gets no failure signal.
            getService().addTask(downloadData.getType(), downloadData.getId(), downloadData.getName(), downloadData.getUrl());
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
