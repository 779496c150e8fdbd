package com.qd.smreader.download;

/**
 * Forwards download service callbacks to one panel; only stop, progress, failure and completion
 * act, the rest are ignored.
 */
final class DownloadPanelListener extends DownloadClient.Stub {

    final NewDownloadPanel panel;

    DownloadPanelListener(NewDownloadPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onBytesDownloaded(int taskId, String url, long start, long end) {
    }

    @Override
    public final void onDownloadStopped(int taskId, String url) {
        // Acts only when both type and id match the panel's own download, so other tasks
        // stopping leave it open.
        if (panel.downloadData != null && panel.downloadData.getId() != null
                && panel.downloadData.getType() == taskId && panel.downloadData.getId().equals(url)) {
            panel.finish();
        }
    }

    @Override
    public final void onProgress(int taskId, String url, int progress) {
        if (panel.downloadData != null && panel.downloadData.getId() != null
                && panel.downloadData.getType() == taskId && panel.downloadData.getId().equals(url)) {
            // progress arrives in tenths of a percent
            float l = progress / 10.0f;
            // Example: progress 456 gives 45.6, so the bar shows 45 and the text "45.6%".
            panel.progressBar.setProgress((int) l);
            panel.progressText.setText(l + "%");
        }
    }

    @Override
    public final void onDownloadFailed(int taskId, String url) {
        // Closes the panel only when the failed task matches its own download, like stop and progress.
        if (panel.downloadData != null && panel.downloadData.getId() != null
                && panel.downloadData.getType() == taskId && panel.downloadData.getId().equals(url)) {
            panel.finish();
        }
    }

    @Override
    public final void onDownloadWaiting(int taskId, String url) {
    }

    @Override
    public final void onDownloadStarted(int taskId, String url) {
    }

    @Override
    public final void onSizeKnown(int taskId, String url, long size) {
    }

    @Override
    public final void onDownloadCompleted(int taskId, String url) {
        panel.finish();
    }
}
