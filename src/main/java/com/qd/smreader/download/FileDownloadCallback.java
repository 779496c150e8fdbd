/*
 * Records the outcome of an OkHttpDownloader file download in the caller's ResultMessage, for the
 * blocking downloadFileWithListener to return.
 */
package com.qd.smreader.download;

import com.qd.smreader.common.ResultMessage;

final class FileDownloadCallback extends DownloadFactory.Callback {

    final OkHttpDownloader downloader;
    final DownloadFactory.ProgressListener listener;
    final ResultMessage result;
    final String url;

    FileDownloadCallback(OkHttpDownloader downloader, DownloadFactory.ProgressListener listener, ResultMessage result, String url) {

        this.downloader = downloader;
        this.listener = listener;
        this.result = result;
        this.url = url;

    }

    @Override
    public final void onSuccess(Object data, String url) {

        Integer progress = (Integer) data;

            // The Integer is the listener's status, and FileDownloadListener sends 0, so a
            // finished file gives code 0 plus the URL the listener reports.
            result.setCode(progress.intValue());

            result.setUrl(url);
    }

    @Override
    public final void onFailure(Exception e) {

        // Failure records the URL stored at construction, code -9 and the exception.
        result.setUrl(url);
        result.setCode(-9);
        result.setError(e);

    }
}
