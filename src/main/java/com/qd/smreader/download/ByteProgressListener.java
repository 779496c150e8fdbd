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
    public final void onByteProgress(int k, long l, long l1)
    {
        DownloadData d1 = (DownloadData)DownloadManagerService.activeDownloads.get(k);
        if (d1 != null)
        {
            d1.setCurrentSize(Long.toString(l));
            d1.setTotalSize(Long.toString(l1));
            if (service.callback != null)
                try
                {
                    service.callback.onBytesDownloaded(d1.getType(), d1.getId(), l, l1);
                }
                catch (Exception e)
                {
                    Logger.error(e);
                }
        }
    }
}
