package com.qd.smreader.bookread.text;

import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;

import java.io.InputStream;

/**
 * Sends a reward by its request URL in the background and reports to updateHandler: 0 with the
 * server's message on success, 1 with it (or none) otherwise.
 */
final class RewardSubmitThread extends Thread {
    final ReWardActivity activity;
    final String url;

    RewardSubmitThread(ReWardActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        String message = null;
        int code = 1;
        try {
            InputStream stream = DownloadManager.getDownloader(DownloadFactory.HttpType.get).openStream(url);
            if (stream != null) {
                NdActionData data = new NdActionData(NdDataHelper.readBytes(stream));
                message = data.message;
                if (data.resultState == 10000) {
                    code = 0;
                }
            }
        } catch (Exception e) {
            message = null;
        }
        if (activity.updateHandler != null) {
            activity.updateHandler.sendMessage(activity.updateHandler.obtainMessage(code, message));
        }
    }
}
