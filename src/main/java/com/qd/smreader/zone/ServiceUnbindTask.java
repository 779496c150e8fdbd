/*
 * Background task that runs once the download service is ready. It submits the owner's pending
 * download data, if any, and then unbinds from the download manager service if the owner is still
 * bound. The service is stopped on unbind only when the download database reports no unfinished
 * downloads.
 */
package com.qd.smreader.zone;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.download.BackgroundTask;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreaderlib.util.Logger;

final class ServiceUnbindTask extends BackgroundTask {
    final DownloadController owner;

    ServiceUnbindTask(DownloadController outer) {
        super();
        owner = outer;
    }

    @Override
    public final void onServiceReady() {
        try {
            if (owner.downloadData != null) {
                // If this call throws RemoteException, the unbind below is skipped and the owner
                // stays marked as bound.
                getService().download(owner.downloadData);
            }
            if (owner.bound) {
                ServiceHelper manager = ServiceHelper.getInstance();
                Application app = owner.activity.getApplication();
                ServiceConnection conn = owner.serviceConnection;
                manager.unbindAndStop(app, DownloadManagerService.class, conn, !DownloadDatabase.hasUnfinishedDownloads());
                // Clearing the flag stops a later run from unbinding the same connection a second
                // time.
                owner.bound = false;
            }
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
