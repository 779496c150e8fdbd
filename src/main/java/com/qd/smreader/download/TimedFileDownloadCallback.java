/*
 * Records the outcome of a DownloadHost file download in the shared ResultMessage for the blocking
 * downloadFile.
 */
package com.qd.smreader.download;

import com.qd.smreader.common.ResultMessage;

final class TimedFileDownloadCallback extends DownloadFactory.Callback {

    final DownloadHost downloader;
    final DownloadFactory.ProgressListener listener;
    final ResultMessage result;

    TimedFileDownloadCallback(DownloadHost downloader, ResultMessage result) {
        this.downloader = downloader;
        this.listener = null;
        this.result = result;
    }

    @Override
    public final void onSuccess(Object data, String url) {

        Integer progress = (Integer) data;

        // The Integer is the listener's status, and TimedFileDownloadListener always sends 0, so
        // success gives code 0 plus the URL.
        result.setCode(progress.intValue());

        result.setUrl(url);


    }

    @Override
    public final void onFailure(Exception e) {

        // Only -9 is recorded here, and neither the URL nor the error is set.
        result.setCode(-9);


    }
}
