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
    public final void onTaskProgress(int k, int l)
    {
        DownloadData d1 = (DownloadData)DownloadManagerService.activeDownloads.get(k);
        if (d1 != null)
        {
            int i1 = l;
            if (l > 1000)
                i1 = 1000;
            try
            {
                if (service.callback != null)
                    service.callback.onProgress(d1.getType(), d1.getId(), i1);
                
                final DownloadNotifier notifier = DownloadNotifier.getInstance();
                notifier.updateProgress(d1.getId(), i1);                
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }
    }
}
