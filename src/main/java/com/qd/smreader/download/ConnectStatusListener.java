/*
 * Reacts to the engine's connection result for a session. A status of 0 sets the download to state
 * 0 in memory and in DownloadDatabase, tells the client callback the download started and shows
 * its notification. Any other status sets it to state 1, writes that to the database and shows a
 * connection-failure toast. Sessions not found in activeDownloads are only logged.
 */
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
    public final void onConnectStatus(int sessionId, int connectStatus)
    {
        Logger.debug((new StringBuilder("sessionId=")).append(sessionId).append(",connectStatus=").append(connectStatus).toString());
        DownloadData download = DownloadManagerService.activeDownloads.get(sessionId);        
        if (download != null)
        {            
            if (connectStatus == 0)
            {
                download.setState(0);
                // The state is stored as its decimal text, here "0".
                DownloadDatabase.updateDownloadState(ApplicationInit.appContext, download.getType(), download.getId(), (new StringBuilder()).append(download.getState()).toString());

                if (service.callback != null)
                {
                    try
                    {
                        // A failing callback is logged, so the notification below is still shown.
                        service.callback.onDownloadStarted(download.getType(), download.getId());                        
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                }
                
                // showNotification does nothing if the download's notify mode is not 0 or its id
                // already has a notification.
                DownloadNotifier.getInstance().showNotification(download);
            } 
            else
            {
                download.setState(1);
                DownloadDatabase.updateDownloadState(ApplicationInit.appContext, download.getType(), download.getId(), "");

                SafeToast.makeToast(service.getBaseContext(), service.getText(R.string.common_message_netConnectFail), 0).show();
            }
        }
    }
}
