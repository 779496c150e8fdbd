/*
 * Last stage of DownloadHost.downloadText, which appends received text to the caller's builder and
 * sets code 0, or sets -9 on failure.
 */
package com.qd.smreader.download;

import com.qd.smreader.common.ResultMessage;

final class TimedTextDownloadCallback extends DownloadFactory.Callback {

    final DownloadHost downloader;
    final DownloadFactory.ProgressListener listener;
    final StringBuilder textBuilder;
    final ResultMessage result;

    TimedTextDownloadCallback(DownloadHost downloader, StringBuilder textBuilder, ResultMessage result) {
        this.downloader = downloader;
        this.listener = null;
        this.textBuilder = textBuilder;
        this.result = result;
    }

    @Override
    public final void onSuccess(Object data, String url) {

        // The cast requires data to be a String, the decoded text handed on by the preceding
        // callback.
        String text = (String) data;

        textBuilder.append(text);

        result.setCode(0);
    }

    @Override
    public final void onFailure(Exception e) {
        // Only the code changes on failure, so the fresh builder stays empty and downloadText
        // returns "".
        result.setCode(-9);


    }
}
