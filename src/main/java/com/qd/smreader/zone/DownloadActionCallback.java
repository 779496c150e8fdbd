/*
 * Receives results of an NdActionHandler for a DownloadController and starts downloads from them.
 * DownloadData that arrives while the controller is already bound goes straight to
 * DownloadManager. Otherwise the data is parked on the controller, and the download manager
 * service is started and bound through the controller's connection. In both cases onDownloadAdded
 * then handles the sound, the record and the toast.
 */
package com.qd.smreader.zone;

import com.qd.smreader.BaseBrowserActivity;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.zone.ndaction.NdActionHandler;

final class DownloadActionCallback extends NdActionHandler.NdActionHandlerListener {
	private final DownloadController controller;
	
	DownloadActionCallback(DownloadController controller) {
		this.controller = controller;
	}

	@Override
	public void onData(Object downloadData) {
		// Nulls and data that is not DownloadData are ignored; data that comes while the service is
		// bound is handed to it through a binding of its own.
		if (downloadData == null || !(downloadData instanceof DownloadData)) {
			return;
		} else if (controller.bound) {
			DownloadManager.startDownload(controller.activity, (DownloadData) downloadData);
			DownloadController.onDownloadAdded(controller, (DownloadData) downloadData);
		} else {
			controller.downloadData = (DownloadData) downloadData;

			ServiceHelper.getInstance().startAndBindService(controller.activity.getApplicationContext(),
					DownloadManagerService.class, controller.serviceConnection);
			// Set right after the bind request, so later data takes the direct startDownload path
			// instead of binding again.
			controller.bound = true;

			DownloadController.onDownloadAdded(controller, controller.downloadData);
		}
	}

	@Override
	public void onComplete() {
		// The base handling runs first; only a BaseBrowserActivity is told that the action has
		// finished.
		super.onComplete();
		if (controller.activity instanceof BaseBrowserActivity) {
			((BaseBrowserActivity)controller.activity).onActionFinished();
		}
	}
}
