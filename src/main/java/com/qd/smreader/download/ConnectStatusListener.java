package com.qd.smreader.download;

import com.app.handyreader.R;
import com.nd.net.download.DownloadListeners.ConnectStatusCallback;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreaderlib.util.Logger;

final class ConnectStatusListener implements ConnectStatusCallback
{
    final DownloadManagerService service;

    ConnectStatusListener(DownloadManagerService service)
    {
        this.service = service;
    }

    @Override
    public final void onConnectStatus(int k, int l)
    {
        Logger.debug((new StringBuilder("sessionId=")).append(k).append(",connectStatus=").append(l).toString());
        DownloadData d1 = (DownloadData)DownloadManagerService.activeDownloads.get(k);        
        if (d1 != null)
        {            
            if (l == 0)
            {
                d1.setState(0);
                DownloadDatabase.updateDownloadState(ApplicationInit.appContext, d1.getType(), d1.getId(), (new StringBuilder()).append(d1.getState()).toString());

                if (service.callback != null)
                {
                    try
                    {
                        service.callback.onDownloadStarted(d1.getType(), d1.getId());                        
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                }
                
                final DownloadNotifier notifier = DownloadNotifier.getInstance();
                notifier.showNotification(d1);
            } 
            else
            {
                d1.setState(1);
                DownloadDatabase.updateDownloadState(ApplicationInit.appContext, d1.getType(), d1.getId(), "");

                SafeToast.makeToast(service.getBaseContext(), service.getText(R.string.common_message_netConnectFail), 0).show();
            }
        }
    }
}
