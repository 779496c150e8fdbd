/*
 * Handles the engine's task-state report for a session, acting on service.downloadState. A value
 * of 2 sets the download to state 3, reports it as waiting, and starts the list's downloading
 * entry as a new engine session. A value of 3 sets state 1, reports it stopped and resumes waiting
 * downloads. Each change is saved to DownloadDatabase, and afterwards the reported session leaves
 * activeDownloads and downloadState returns to -1.
 */
package com.qd.smreader.download;

import com.nd.net.download.DownloadEngine;
import com.nd.net.download.DownloadListeners.TaskStateCallback;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreaderlib.util.Logger;

final class TaskStateListener implements TaskStateCallback
{
    final DownloadManagerService service;
    TaskStateListener(DownloadManagerService service)
    {
        this.service = service;
    }
    @Override
    public final void onTaskState(int sessionId)
    {
        DownloadData download = DownloadManagerService.activeDownloads.get(sessionId);
        if (download != null)
        {
            try
            {
                // Any other downloadState changes nothing here, but the cleanup below still runs.
                switch (service.downloadState)
                {
                case 2:
                    // paused for another download: it waits, and the one marked downloading starts
                    download.setState(3);
                    DownloadDatabase.updateDownload(ApplicationInit.appContext, download);
                    if (service.callback != null)
                        service.callback.onDownloadWaiting(download.getType(), download.getId());
                    // From here on, download is the entry to start, and the old one is reached
                    // only through sessionId.
                    download = DownloadManagerService.findDownloading(service.downloadList);
                    if (download != null)
                    {
                        DownloadEngine.getInstance();
                        DownloadEngine.ensureStarted();
                        DownloadEngine.getInstance();
                        // The new session writes to the path plus ".temp", which FileVerifyTask
                        // later moves into place.
                        download.setSessionId(DownloadEngine.startDownload(download.getUrl(), (new StringBuilder()).append(download.getPath()).append(".temp").toString(), service.downloader, ApplicationInit.appContext));
                        DownloadManagerService.activeDownloads.put(download.getSessionId(), download);
                    }
                    break;

                case 3:
                    download.setState(1);
                    DownloadDatabase.updateDownload(ApplicationInit.appContext, download);
                    if (service.callback != null)
                        service.callback.onDownloadStopped(download.getType(), download.getId());
                    
                    DownloadManagerService.resumeWaiting(ApplicationInit.appContext, service.downloadList, service.downloader);                    
                    break;
                }
                
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
            // Removal uses the reported sessionId, so the session just started in case 2 stays
            // registered; it also runs when a callback threw.
            DownloadManagerService.activeDownloads.remove(Integer.valueOf(sessionId));
            service.downloadState = -1;
        }
    }
}
