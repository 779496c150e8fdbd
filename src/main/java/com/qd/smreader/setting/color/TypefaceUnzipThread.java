/*
 * Extracts a downloaded typeface archive into the activity's font directory off the UI thread. The
 * outcome is reported as text in a 1200 message to the activity's handler.
 */
package com.qd.smreader.setting.color;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.download.DownloadData;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

final class TypefaceUnzipThread extends Thread {
    final TypefaceActivity activity;
    final DownloadData downloadData;

    TypefaceUnzipThread(TypefaceActivity typefaceActivity, DownloadData downloadData) {
        this.activity = typefaceActivity;
        this.downloadData = downloadData;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        try {
            this.activity.handler.sendEmptyMessage(1300);
            // The -90 result is kept when there is no download or its file is missing, which leads
            // to the failure text.
            ResultMessage resultMessage = new ResultMessage(-90);
            if (this.downloadData != null && new File(this.downloadData.getPath()).exists()) {
                resultMessage = ZipCompressFile.unzipFirst(this.downloadData.getPath(), this.activity.fontDir, this.downloadData.getName());
            }
            String string = ApplicationInit.appContext.getString(R.string.download_fail);
            String message = resultMessage.getMessage();
            if (resultMessage.getCode() == 0) {
                string = ApplicationInit.appContext.getString(R.string.hite_download_typeface, this.downloadData.getName());
            }
            // The result's own message is used when non-empty. Otherwise code 0 gives the success
            // text with the font name, and any other code gives the download failure text.
            if (TextUtils.isEmpty(message)) {
                message = string;
            }
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1200, message));
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
