/*
 * Fetches reward info on a background thread. It opens a GET stream to the comment URL with
 * default parameters added, reads all the bytes, and parses them into NdRewardInfoData stored on
 * activity.rewardInfo. It then sends refreshHandler code 0 when the result state is 10000, or code
 * 1 otherwise. A null stream or any exception also sends code 1.
 */
package com.qd.smreader.bookread.text;

import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.NdRewardInfoData;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;

import java.io.InputStream;

final class RewardInfoThread extends Thread {
    final ReWardActivity activity;

    RewardInfoThread(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            InputStream stream = DownloadManager.getDownloader(DownloadFactory.HttpType.get)
                    .openStream(UrlUtils.appendDefaultParams(UrlConfig.pandaCommentQt1005Url));
            if (stream != null) {
                byte[] data = NdDataHelper.readBytes(stream);
                // rewardInfo is assigned before either message is sent, even when the state marks
                // a failure.
                this.activity.rewardInfo = new NdRewardInfoData(data);
                if (this.activity.rewardInfo.resultState == 10000) {
                    this.activity.refreshHandler.sendEmptyMessage(0);
                    return;
                } else {
                    this.activity.refreshHandler.sendEmptyMessage(1);
                    return;
                }
            }
            this.activity.refreshHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            // Checks for null only on this exception path before sending code 1.
            if (this.activity.refreshHandler != null) {
                this.activity.refreshHandler.sendEmptyMessage(1);
            }
        }
    }
}
