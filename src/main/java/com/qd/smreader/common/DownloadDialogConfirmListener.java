/*
 * Cancels the activity's download. With a non-empty url it removes the notification, cancels the
 * task through the service stored by AppInfoLoader, and deletes the database record. It then
 * always cancels the push download task by id and closes both the dialog and the activity.
 */
package com.qd.smreader.common;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.download.DownloadNotifier;
import com.qd.smreaderlib.util.Logger;

final class DownloadDialogConfirmListener implements DialogInterface.OnClickListener {
    final DownloadAppDialogActivity activity;

    DownloadDialogConfirmListener(DownloadAppDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(this.activity.downloadUrl)) {
            // The three steps share one try block, so an exception skips the steps after it and is
            // only logged. That includes the case where downloadTask has not been set yet.
            try {
                DownloadNotifier.getInstance().cancelNotification(this.activity.downloadUrl);
                this.activity.downloadTask.cancelTask(this.activity.downloadId, this.activity.downloadUrl);
                DownloadDatabase.deleteDownload(this.activity, this.activity.downloadId, this.activity.downloadUrl, this.activity.filePath);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        PushAppDownloadService.cancelTask(this.activity.taskId);
        dialog.dismiss();
        this.activity.finish();
    }
}
