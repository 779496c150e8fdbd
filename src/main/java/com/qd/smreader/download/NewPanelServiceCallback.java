/*
 * Once the service is ready, stores it on the panel, registers the panel's client, then starts the
 * download.
 */
package com.qd.smreader.download;

import android.os.RemoteException;

import com.qd.smreaderlib.util.Logger;

final class NewPanelServiceCallback extends BackgroundTask 
{
	
	
    @Override
    public final void onServiceReady()
    {
        // A RemoteException is logged and skips the remaining steps, while panel.service may
        // already be set.
        try
        {
        	panel.service = getService();
        	panel.service.registerCallback(panel.downloadClient);
        	panel.service.download(panel.downloadData);
        }
        catch (RemoteException e)
        {
            Logger.error(e);
        }
    }

    final NewDownloadPanel panel;

    NewPanelServiceCallback(NewDownloadPanel panel)
    {
        this.panel = panel;
    }
}
