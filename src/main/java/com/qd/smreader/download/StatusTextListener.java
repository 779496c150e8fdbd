/*
 * Logs each status text from the engine and, when the session belongs to an active download,
 * stores the text on that download.
 */
package com.qd.smreader.download;

import com.nd.net.download.DownloadListeners.TaskStatusTextCallback;
import com.qd.smreaderlib.util.Logger;

final class StatusTextListener implements TaskStatusTextCallback
{

    final DownloadManagerService service;

    StatusTextListener(DownloadManagerService service)
    {
        this.service = service;
    }

    @Override
    public final void onStatusText(int sessionId, String statusText)
    {
        Logger.debug(statusText);
        // Text for an unknown session is logged and otherwise dropped.
        DownloadData download = DownloadManagerService.activeDownloads.get(sessionId);
        if (download != null)
        {
            download.setStatusText(statusText);
        }
    }
}
