/*
 * Same steps as OpenPanelServiceCallback: when the service is ready it downloads the owning
 * listener's DownloadData, logging a RemoteException instead of throwing it.
 */
package com.qd.smreader.zone.ndaction;

import android.os.RemoteException;

import com.qd.smreader.download.BackgroundTask;
import com.qd.smreaderlib.util.Logger;

final class PanelDownloadServiceCallback extends BackgroundTask {
    final DownloadOpenClickListener owner;

    PanelDownloadServiceCallback(DownloadOpenClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onServiceReady() {
        try {
            getService().download(this.owner.data);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
