/*
 * Passes engine progress for an active download to the client callback and to the download's
 * notification, capping it first.
 */
package com.qd.smreader.download;

import com.nd.net.download.DownloadListeners.TaskProgressCallback;
import com.qd.smreaderlib.util.Logger;

final class ProgressListener implements TaskProgressCallback
{
    final DownloadManagerService service;

    ProgressListener(DownloadManagerService service)
    {
        this.service = service;
    }
    
    @Override
    public final void onTaskProgress(int sessionId, int progress)
    {
        DownloadData download = DownloadManagerService.activeDownloads.get(sessionId);
        if (download != null)
        {
            int cappedProgress = progress;
            // Values are capped at 1000, so 1234 is reported as 1000, which updateProgress shows
            // as 100%.
            if (progress > 1000)
                cappedProgress = 1000;
            // One try covers both calls, so an exception from the client callback also skips the
            // notification update for this report.
            try
            {
                if (service.callback != null)
                    service.callback.onProgress(download.getType(), download.getId(), cappedProgress);
                
                DownloadNotifier.getInstance().updateProgress(download.getId(), cappedProgress);                
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }
    }
}
