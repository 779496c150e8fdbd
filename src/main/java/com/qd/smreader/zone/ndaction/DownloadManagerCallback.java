/*
 * Once the download manager service is bound and ready, hands the stored DownloadData to its
 * download method.
 */
package com.qd.smreader.zone.ndaction;

import android.os.RemoteException;

import com.qd.smreader.download.BackgroundTask;
import com.qd.smreader.download.DownloadData;
import com.qd.smreaderlib.util.Logger;

final class DownloadManagerCallback extends BackgroundTask {
    final DownloadNdAction action;
    final  DownloadData                              data;

    DownloadManagerCallback(DownloadNdAction downloadNdAction, DownloadData downloadData) {
        this.action = downloadNdAction;
        this.data = downloadData;
    }

    @Override
    public final void onServiceReady() {
        try {
            // A RemoteException from the service is logged, not rethrown, so a failed hand-off is
            // silent to the caller.
            getService().download(this.data);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
