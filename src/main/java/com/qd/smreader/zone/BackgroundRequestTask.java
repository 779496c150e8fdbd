/*
 * Sends an HTTP GET for an XML document off the UI thread: execute() runs doInBackground on a
 * worker, which passes the URL to the download manager's asynchronous call together with a
 * DocumentDownloadCallback bound to this task.
 */
package com.qd.smreader.zone;

import android.os.AsyncTask;

import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreaderlib.util.Logger;

/**
 * 后台发送请求的任务
 */
final class BackgroundRequestTask extends AsyncTask<Object, Object, Object> {
    /**
     * 请求的URL
     */
    final String url;

    BackgroundRequestTask(final String url) {
        this.url = url;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return doRequest();
    }

    /**
     * 发送请求
     *
     * @return 始终为null
     */
    private Integer doRequest() {
        try {
            DownloadManager.create(DownloadFactory.HttpType.get).downloadXmlAsync(url,
                    new DocumentDownloadCallback(this));
        } catch (Exception e) {
            // Any exception from creating or starting the download is only logged, and the task
            // result stays null.
            Logger.error(e);
        }
        return null;
    }
}
