/*
 * Receives download events for a DownloadPanel and updates its views. Progress for the panel's own
 * record moves the bar and text. A stop for that record, or any failure or completion, closes the
 * panel. The other callbacks do nothing.
 */
package com.qd.smreader.download;

final class PanelClientCallback extends DownloadClient.Stub {
	
	final DownloadPanel panel;
	
	PanelClientCallback(DownloadPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onReady() {
	}

	@Override
	public final void onBytesDownloaded(int downloadType, String downloadUrl,
			long amount, long totalSize) {
	}

	@Override
	public final void onDownloadStopped(int downloadType, String downloadUrl) {
		// An event matches only when both its type and its URL equal the panel record's type and
		// id; a record with a null id matches nothing.
		if (panel.downloadData != null) {
			if (panel.downloadData.getId() == null)
				return;
			if (panel.downloadData.getType() == downloadType
					&& panel.downloadData.getId().equals(downloadUrl))
				panel.finish();
		}
	}

	@Override
	public final void onProgress(int downloadType, String downloadUrl, int value) {
		if (panel.downloadData != null) {
			if (panel.downloadData.getId() == null)
				return;
			if (panel.downloadData.getType() == downloadType
					&& panel.downloadData.getId().equals(downloadUrl)) {
				panel.progressBar.setProgress(value);
				// A value of 537 is shown as 53.7%, consistent with the bar maximum of 1000.
				panel.progressText.setText(value / 10.0f + "%");
			}
		}
	}

	@Override
	public final void onDownloadFailed(int downloadType, String downloadUrl) {
		// Finishes without comparing type or id.
		panel.finish();
	}

	@Override
	public final void onDownloadWaiting(int downloadType, String downloadUrl) {
	}

	@Override
	public final void onDownloadStarted(int downloadType, String downloadUrl) {
	}

	@Override
	public final void onSizeKnown(int downloadType, String downloadUrl,
			long filesSize) {
	}

	@Override
	public final void onDownloadCompleted(int downloadType, String downloadUrl) {
		panel.finish();
	}
}
