/*
 * Downloads a URL on its own thread into a temporary file next to the target, using the GET
 * downloader from DownloadManager. The target is replaced only when the download reports code 0. A
 * failed attempt deletes the temporary file and leaves any existing target as it was.
 */
package com.qd.smreader.util;

import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;

final class FileDownloadThread extends Thread {
    final String targetPath;

    final String url;

    final DownloadFactory.Callback callback;

    FileDownloadThread(String targetPath, String url) {
        this.targetPath = targetPath;
        this.url = url;
        this.callback = null;
    }

    @Override
    public final void run() {
        int result = -1;
        super.run();
        // The temporary name is the target plus a dot and the current epoch milliseconds, so a
        // partial download never overwrites the target.
        final String tmp = targetPath + "." + String.valueOf(System.currentTimeMillis());
        if (DownloadManager.getDownloader(DownloadFactory.HttpType.get).downloadFile(url, tmp, false, -1)
                .getCode() != 0) {
            AppUtils.deleteFile(tmp);
        } else {
            AppUtils.deleteFile(targetPath);
            AppUtils.renameFile(tmp, targetPath);
            result = 0;
        }

        if (callback != null) {
            if (result == 0) {
                callback.onSuccess(Integer.valueOf(0), url);
            } else {
                callback.onFailure(new Exception("download failed"));
            }
        }
    }
}
