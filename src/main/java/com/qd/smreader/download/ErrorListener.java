/*
 * Forwards an engine error for a session to DownloadManagerService.onTaskError with the engine's
 * error code, then logs the exception.
 */
package com.qd.smreader.download;

import com.nd.net.download.DownloadListeners.TaskErrorCallback;
import com.qd.smreaderlib.util.Logger;

final class ErrorListener implements TaskErrorCallback
{
    final DownloadManagerService service;

    ErrorListener(DownloadManagerService service)
    {
        this.service = service;
    }

    @Override
    public final void onTaskError(int k, int l, Exception exception)
    {
        // The lookup returns null for an unknown session, and that value is passed on unchecked.
        DownloadData data = DownloadManagerService.activeDownloads.get(k);
        DownloadManagerService.onTaskError(service, data, l, k);
        Logger.error(exception);
    }
}
