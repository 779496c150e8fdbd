/*
 * Background fetch of urge info for the activity's book. It builds the request URL from the base
 * address plus restype and resid, then opens it with an HTTP GET downloader. The bytes are parsed
 * into urgeInfo, and resultHandler gets code 0 on server success or code 1 otherwise. A null
 * stream or any exception also ends in code 1.
 */
package com.qd.smreader.bookread.text;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.RequestUrgeInfoNdData;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;

import java.io.InputStream;

final class UrgeInfoThread extends Thread {
    final HastenActivity activity;

    UrgeInfoThread(HastenActivity hastenActivity) {
        this.activity = hastenActivity;
    }

    @Override
    public final void run() {
        String appendDefaultParams = UrlUtils.appendDefaultParams(UrlConfig.pandaCommentQt7002Url + "&restype=" + this.activity.resType + "&resid=" + this.activity.bookId);
        try {
            InputStream openStream = DownloadManager.getDownloader(DownloadFactory.HttpType.get).openStream(appendDefaultParams);
            if (openStream != null) {
                // urgeInfo is set on this thread before the message is posted, so the handler can
                // read it when code 0 arrives.
                this.activity.urgeInfo = new RequestUrgeInfoNdData(NdDataHelper.readBytes(openStream));
                if (this.activity.urgeInfo.resultState == BaseNdData.RESULT_SUCCSSED) {
                    this.activity.resultHandler.sendEmptyMessage(0);
                } else {
                    this.activity.resultHandler.sendEmptyMessage(1);
                }
                return;
            }
            this.activity.resultHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            // If resultHandler is null at this point, the failure is not reported.
            if (this.activity.resultHandler != null) {
                this.activity.resultHandler.sendEmptyMessage(1);
            }
        }
    }
}
