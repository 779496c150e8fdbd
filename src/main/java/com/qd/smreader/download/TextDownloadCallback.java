/*
 * Final stage of OkHttpDownloader.downloadText, which appends decoded text to the caller's builder
 * and records success or failure in the shared ResultMessage.
 */
package com.qd.smreader.download;

import com.qd.smreader.common.ResultMessage;

final class TextDownloadCallback extends DownloadFactory.Callback {

    final OkHttpDownloader downloader;
    final DownloadFactory.ProgressListener listener;
    final StringBuilder textBuilder;
    final ResultMessage result;
    final String url;

    TextDownloadCallback(OkHttpDownloader downloader, StringBuilder textBuilder, ResultMessage result, String url) {
        this.downloader = downloader;
        this.listener = null;
        this.textBuilder = textBuilder;
        this.result = result;
        this.url = url;
    }

    @Override
    public final void onSuccess(Object data, String url) {

        // The cast requires data to be the String produced by TextDecodeCallback.
        String text = (String) data;

        textBuilder.append(text);

        result.setCode(0);
    }

    @Override
    public final void onFailure(Exception e) {


        // Failure records the URL from construction, code -9 and the exception, and the builder is
        // left as it was.
        result.setUrl(url);
        result.setCode(-9);
        result.setError(e);

    }
}
