/*
 * Records byte counts that the download engine reports on the matching active download, and
 * forwards them to the service's client callback when one is set.
 */
package com.qd.smreader.download;

import com.nd.net.download.DownloadListeners.TaskByteProgressCallback;
import com.qd.smreaderlib.util.Logger;

final class ByteProgressListener implements TaskByteProgressCallback
{
    final DownloadManagerService service;

    ByteProgressListener(DownloadManagerService service)
    {
        this.service = service;
    }

    @Override
    public final void onByteProgress(int sessionId, long currentSize, long totalSize)
    {
        DownloadData download = DownloadManagerService.activeDownloads.get(sessionId);
        // Sessions that are not in activeDownloads are ignored.
        if (download != null)
        {
            // Sizes are kept as decimal strings, so 2048 becomes "2048".
            download.setCurrentSize(Long.toString(currentSize));
            download.setTotalSize(Long.toString(totalSize));
            if (service.callback != null)
                try
                {
                    // Exceptions from the client callback are logged and dropped, so they do not
                    // propagate back into the engine's call.
                    service.callback.onBytesDownloaded(download.getType(), download.getId(), currentSize, totalSize);
                }
                catch (Exception e)
                {
                    Logger.error(e);
                }
        }
    }
}
