/*
 * Adapts the HTTP library's byte callback for DownloadHost, forwarding either the ByteArrayHolder
 * with the request URL or the exception to a DownloadFactory.Callback.
 */
package com.qd.smreader.download;

import com.nd.util.io.ByteArrayHolder;
import com.qd.http.okhttp.callback.BytesCallback;

import okhttp3.Call;

final class TimedBytesDownloadListener extends BytesCallback {

    final DownloadHost downloader;
    final DownloadFactory.Callback callback;
    final String url;


    TimedBytesDownloadListener(DownloadHost downloader, DownloadFactory.Callback callback,String url) {
        this.downloader = downloader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void onHttpThreadResponse(Object bytes, int i) {
        final ByteArrayHolder baos = (ByteArrayHolder) bytes;
        if (callback != null) {
            // The URL passed on is the one given at construction, not one taken from the response.
            callback.onSuccess(baos,url);
        }
    }

    /**
     * Empty because outcomes reach the callback only through the onHttpThread overrides.
     */
    @Override
    public final void onResponse(Object res, int i) {

    }

    @Override
    public final void onHttpThreadError(Call r, Exception e, int i) {
        // The exception is forwarded unchanged, and with no callback it is dropped.
        if (callback != null)
            callback.onFailure(e);
    }

    @Override
    public final void onError(Call r, Exception e, int i) {

    }
}
