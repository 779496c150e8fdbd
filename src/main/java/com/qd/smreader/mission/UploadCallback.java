/*
 * Passes the async upload response back to the owning ImageUploader through task.outer, reporting
 * success or failure to its listener.
 */
package com.qd.smreader.mission;

import com.nd.util.io.ByteArrayHolder;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.mission.exchange.ExchangeHelper;

final class UploadCallback extends DownloadFactory.Callback<ByteArrayHolder> {
    final ImageUploader.UploadTask task;

    UploadCallback(ImageUploader.UploadTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void onSuccess(ByteArrayHolder response, String url) {
        // Success needs a non-null response whose bytes parseExchangeResult accepts; anything else
        // reports false.
        boolean success = response != null && ExchangeHelper.parseExchangeResult(response.getBytes());
        task.outer.notifyUploadResult(success);
    }

    @Override
    public final void onFailure(Exception ioe) {
        task.outer.notifyUploadResult(false);
    }
}
