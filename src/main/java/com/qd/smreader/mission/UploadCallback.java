package com.qd.smreader.mission;

import com.nd.net.response.ResponseData;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.mission.exchange.ExchangeHelper;

final class UploadCallback extends DownloadFactory.Callback {
    final ImageUploader.UploadTask task;

    UploadCallback(ImageUploader.UploadTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void onResult(Object result, String url) {
        ResponseData response = (ResponseData) result;
        // Success requires both a response and a positive parse of its data by ExchangeHelper.
        boolean success = response != null && ExchangeHelper.parseExchangeResult(response.getData());
        task.outer.notifyUploadResult(success);
    }

    @Override
    public final void onError(Exception ioe) {
        task.outer.notifyUploadResult(false);
    }
}
