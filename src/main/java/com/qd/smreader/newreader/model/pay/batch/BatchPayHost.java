package com.qd.smreader.newreader.model.pay.batch;

/**
 * A screen that starts a batch purchase: the download manager tells it when the bought chapters
 * have been downloaded.
 */
public interface BatchPayHost {
    void onBatchDownloaded(String bookUrl);
}
