/*
 * Background task that, once the download service is ready, passes its DownloadData to the
 * service's download call; a RemoteException is logged and not retried.
 */
package com.qd.smreader.download;

import android.os.RemoteException;
import com.qd.smreaderlib.util.Logger;

final class StartDownloadTask extends BackgroundTask {
    final DownloadData downloadData;

    StartDownloadTask(DownloadData downloadData) {
        this.downloadData = downloadData;
    }

    @Override
    public final void onServiceReady() {
        try {
            getService().download(downloadData);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
