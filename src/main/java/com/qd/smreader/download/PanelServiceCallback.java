/*
 * Once the service connection is ready, stores the service on the panel, registers the panel's
 * client callback and only then requests the download, so events for it can reach the panel from
 * the start.
 */
package com.qd.smreader.download;

import android.os.RemoteException;

import com.qd.smreaderlib.util.Logger;

final class PanelServiceCallback extends BackgroundTask {

	final DownloadPanel panel;

	PanelServiceCallback(DownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onServiceReady() {
		try {
			panel.service = getService();
			panel.service.registerCallback(panel.downloadClient);
			panel.service.download(panel.downloadData);
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}
}
