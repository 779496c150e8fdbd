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
    public final void onStatusText(int k, String s)
    {
        Logger.debug(s);
        DownloadData d1 = (DownloadData)DownloadManagerService.activeDownloads.get(k);
        if (d1 != null)
        {
            d1.setStatusText(s);
        }
    }
}
