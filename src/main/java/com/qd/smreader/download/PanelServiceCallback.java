package com.qd.smreader.download;

import android.os.RemoteException;

import com.qd.smreaderlib.util.Logger;

final class PanelServiceCallback extends ConnectionCallback {

	final DownloadPanel panel;

	PanelServiceCallback(DownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onServiceConnected() {
		try {
			panel.service = getService();
			panel.service.setClient(panel.downloadClient);
			panel.service.addDownload(panel.downloadData);
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}
}
