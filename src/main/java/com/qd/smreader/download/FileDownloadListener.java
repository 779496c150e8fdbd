/*
 * Connects the HTTP library's file callback, created with the resolved target path, to a
 * DownloadFactory.Callback for OkHttpDownloader.
 */
package com.qd.smreader.download;

import com.qd.http.okhttp.callback.FileCallback;

import okhttp3.Call;

final class FileDownloadListener extends FileCallback {

    final OkHttpDownloader downloader;
    final DownloadFactory.Callback callback;
    final String url;

    FileDownloadListener(OkHttpDownloader downloader, String fileP, DownloadFactory.Callback callback, String url) {
        super(fileP);
        this.downloader = downloader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void onHttpThreadResponse(Object res, int i) {
        // No status is read from the response, so success always reports 0 with the URL given at
        // construction.
        int status = 0;
        if (callback != null) {
            callback.onSuccess(Integer.valueOf(status), url);
        }
    }

    /**
     * Empty because the callback is reached only through the onHttpThread overrides.
     */
    @Override
    public final void onResponse(Object res, int i) {

    }


    @Override
    public final void onHttpThreadError(Call r, Exception e, int i) {
        // The exception is forwarded unchanged, and nothing happens when callback is null.
        if (callback != null)
            callback.onFailure(e);
    }

    @Override
    public final void onError(Call r, Exception e, int i) {

    }
}
