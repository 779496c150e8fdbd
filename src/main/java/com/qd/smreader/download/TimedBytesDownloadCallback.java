/*
 * Fills the byte holder and result for DownloadHost's blocking downloadBytesWithListener, with the
 * bytes and code 0 on success or -9 on failure.
 */
package com.qd.smreader.download;

import com.nd.util.io.ByteArrayHolder;
import com.qd.smreader.common.ResultMessage;

final class TimedBytesDownloadCallback extends DownloadFactory.Callback {

    final DownloadHost downloader;
    final DownloadFactory.ProgressListener listener;
    final ByteArrayHolder bytesOut;
    final ResultMessage result;

    TimedBytesDownloadCallback(DownloadHost downloader, DownloadFactory.ProgressListener listener, ByteArrayHolder bytesOut, ResultMessage result) {
        this.downloader = downloader;
        this.listener = listener;
        this.bytesOut = bytesOut;
        this.result = result;

    }

    @Override
    public final void onSuccess(Object data, String url) {

        ByteArrayHolder baos = (ByteArrayHolder) data;

        // The holder's bytes are copied into the caller's holder, which downloadBytesWithListener
        // then returns.
        bytesOut.setBytes(baos.getBytes());
        result.setCode(0);

    }

    @Override
    public final void onFailure(Exception e) {
        // Unlike BytesDownloadCallback, no URL or exception is recorded here, and bytesOut stays
        // untouched.
        result.setCode(-9);


    }
}
