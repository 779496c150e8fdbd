/*
 * Hands the ready download service to DownloadAppDialogActivity by storing it in downloadTask,
 * which the confirm listener later uses to cancel the download.
 */
package com.qd.smreader.common;

import com.qd.smreader.download.BackgroundTask;
import com.qd.smreaderlib.util.Logger;

final class AppInfoLoader extends BackgroundTask {
    final DownloadAppDialogActivity activity;

    AppInfoLoader(DownloadAppDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceReady() {
        try {
            // A failure is only logged, leaving downloadTask as it was.
            this.activity.downloadTask = getService();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
