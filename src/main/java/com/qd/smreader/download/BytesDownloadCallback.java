/*
 * Fills the caller's byte holder and result message when an OkHttpDownloader byte download ends,
 * so downloadBytesWithListener can read both after checkResult.
 */
package com.qd.smreader.download;

import com.nd.util.io.ByteArrayHolder;
import com.qd.smreader.common.ResultMessage;

final class BytesDownloadCallback extends DownloadFactory.Callback {

    final OkHttpDownloader downloader;
    final DownloadFactory.ProgressListener listener;
    final ByteArrayHolder bytesOut;
    final ResultMessage result;
    final String url;

    BytesDownloadCallback(OkHttpDownloader downloader, DownloadFactory.ProgressListener listener, ByteArrayHolder bytesOut, ResultMessage result, String url) {
        this.downloader = downloader;
        this.listener = listener;
        this.bytesOut = bytesOut;
        this.result = result;
        this.url = url;
    }

    /**
     * Copies the downloaded bytes into bytesOut and replaces the caller's starting code with 0.
     */
    @Override
    public final void onSuccess(Object data, String url) {

        ByteArrayHolder baos = (ByteArrayHolder) data;

            bytesOut.setBytes(baos.getBytes());
            result.setCode(0);
    }

    /**
     * Failure records the URL given at construction, code -9 and the exception, and bytesOut is
     * left untouched.
     */
    @Override
    public final void onFailure(Exception e) {


        result.setUrl(url);
        result.setCode(-9);
        result.setError(e);

    }
}
