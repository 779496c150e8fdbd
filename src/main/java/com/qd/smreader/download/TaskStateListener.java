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
    public final void onTaskState(int k)
    {
        DownloadData d1 = (DownloadData)DownloadManagerService.activeDownloads.get(k);
        if (d1 != null)
        {
            try
            {
                switch (service.downloadState)
                {
                case 2:
                    // paused for another download: it waits, and the one marked downloading starts
                    d1.setState(3);
                    DownloadDatabase.updateDownload(ApplicationInit.appContext, d1);
                    if (service.callback != null)
                        service.callback.onDownloadWaiting(d1.getType(), d1.getId());
                    d1 = DownloadManagerService.findDownloading(service.downloadList);
                    if (d1 != null)
                    {
                        DownloadEngine.getInstance();
                        DownloadEngine.ensureStarted();
                        DownloadEngine.getInstance();
                        d1.setSessionId(DownloadEngine.startDownload(d1.getUrl(), (new StringBuilder()).append(d1.getPath()).append(".temp").toString(), service.downloader, ApplicationInit.appContext));
                        DownloadManagerService.activeDownloads.put(d1.getSessionId(), d1);
                    }
                    break;

                case 3:
                    d1.setState(1);
                    DownloadDatabase.updateDownload(ApplicationInit.appContext, d1);
                    if (service.callback != null)
                        service.callback.onDownloadStopped(d1.getType(), d1.getId());
                    
                    DownloadManagerService.resumeWaiting(ApplicationInit.appContext, service.downloadList, service.downloader);                    
                    break;
                }
                
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
            DownloadManagerService.activeDownloads.remove(Integer.valueOf(k));
            service.downloadState = -1;
        }
    }
}
