/*
 * Handles the engine's completion report for a session. A result of 0 starts a FileVerifyTask to
 * move and import the file, and any other value goes to onTaskError. In every case the engine task
 * is then removed, even when the lookup finds no download.
 */
package com.qd.smreader.download;

import com.nd.net.download.DownloadEngine;
import com.nd.net.download.DownloadListeners.TaskCompleteCallback;

final class DownloadCompleteListener implements TaskCompleteCallback
{
    final DownloadManagerService service;

    DownloadCompleteListener(DownloadManagerService service)
    {
        this.service = service;
    }
    
    @Override
    public final void onTaskComplete(int k, int l)
    {
        DownloadData data = DownloadManagerService.activeDownloads.get(k);
        if (data != null)
        {
            if (l == 0)
            {
                new FileVerifyTask(this, data, k).execute(new String[0]);
            } else
            {
            	DownloadManagerService.onTaskError(service, data, l, k);
            }
        }
        DownloadEngine.getInstance();
        DownloadEngine.removeTask(k);
    }
}
