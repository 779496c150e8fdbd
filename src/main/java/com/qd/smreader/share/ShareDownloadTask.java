/*
 * Starts an asynchronous byte download of the share URL. ShareManager runs it on a new thread, and
 * the callback reads this task's info to decide what to update.
 */
package com.qd.smreader.share;

import com.qd.smreader.download.DownloadManager;

final class ShareDownloadTask implements Runnable {

    final ShareManager manager;
    final String url;
    final ShareManager.ShareInfo info;

    ShareDownloadTask(ShareManager manager, String url, ShareManager.ShareInfo info) {
        super();
        this.manager = manager;
        this.url = url;
        this.info = info;
    }

    @Override
    public final void run() {
        DownloadManager.getInstance().downloadBytesAsync(url, new ShareDownloadCallback(this));
    }
}
