/*
 * Bridges the HTTP library's file callback, which is given the target path, to a
 * DownloadFactory.Callback for DownloadHost.
 */
package com.qd.smreader.download;

import com.qd.http.okhttp.callback.FileCallback;

import okhttp3.Call;

final class TimedFileDownloadListener extends FileCallback {

    final DownloadHost downloader;
    final DownloadFactory.Callback callback;
    final String url;


    TimedFileDownloadListener(DownloadHost downloader, String fileP, DownloadFactory.Callback callback,String url) {
        super(fileP);
        this.downloader = downloader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void onHttpThreadResponse(Object res, int i) {
        // No status is read from the response, so success always reports 0 together with the URL
        // stored at construction.
        int status = 0;
        if (callback != null) {
            callback.onSuccess(Integer.valueOf(status),url);
        }
    }

    /**
     * Empty because outcomes travel only through the onHttpThread overrides.
     */
    @Override
    public final void onResponse(Object res, int i) {

    }


    @Override
    public final void onHttpThreadError(Call r, Exception e, int i) {
        // The exception is forwarded as is, and a null callback drops it.
        if (callback != null)
            callback.onFailure(e);
    }

    @Override
    public final void onError(Call r, Exception e, int i) {

    }
}
