/*
 * Logs every HTTP status the engine reports, and fails the session through onTaskError with error
 * code 5 when the status is 4xx or 5xx.
 */
package com.qd.smreader.download;

import com.nd.net.download.DownloadListeners.HttpStatusCallback;
import com.qd.smreaderlib.util.Logger;

final class HttpStatusListener implements HttpStatusCallback
{
    final DownloadManagerService service;

    HttpStatusListener(DownloadManagerService service)
    {
        this.service = service;
    }

    @Override
    public final void onHttpStatus(int k, int l)
    {
        Logger.error((new StringBuilder("sessionId")).append(k).append(", httpStatus=").append(l).toString());
        // client and server errors (4xx, 5xx) fail the download
        if (l / 100 == 4 || l / 100 == 5)
        {
            // For example, 404 / 100 is 4 and fails the download, while 302 / 100 is 3 and is
            // ignored.
            final DownloadData data = DownloadManagerService.activeDownloads.get(k);
            DownloadManagerService.onTaskError(service, data, 5, k);
        }
    }
}
