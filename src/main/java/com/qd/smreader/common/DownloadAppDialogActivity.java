package com.qd.smreader.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.app.handyreader.R;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.download.DownloadServiceBinder;

/**
 * Opened from a pushed app's download notification: asks whether to stop the download. The
 * notification's intent carries the push task's id.
 */
public class DownloadAppDialogActivity extends Activity {
    DownloadServiceBinder downloadTask;
    String downloadUrl;
    int downloadId;
    String filePath;
    int taskId;
    private final AppInfoLoader serviceConnection = new AppInfoLoader(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("id", -1);
        ServiceHelper.getInstance().startAndBindService(this, DownloadManagerService.class, serviceConnection);
        new AlertDialog.Builder(this)
                .setMessage(R.string.read_download_stop)
                .setPositiveButton(R.string.common_btn_confirm, new DownloadDialogConfirmListener(this))
                .setNegativeButton(R.string.cancel, new DownloadDialogCancelListener(this))
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onDestroy() {
        ServiceHelper.getInstance().unbindAndStop(this, DownloadManagerService.class, serviceConnection, false);
        super.onDestroy();
    }
}
