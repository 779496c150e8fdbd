/*
 * Handles the download panel's buttons. The exit button asks the bound service to cancel the
 * panel's download. The download button deletes the download's database record, passing its path,
 * and then closes the panel. Clicks on other views are ignored.
 */
package com.qd.smreader.download;

import android.os.RemoteException;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreaderlib.util.Logger;

final class DownloadPanelClickListener implements android.view.View.OnClickListener
{
    final DownloadPanel panel;

    DownloadPanelClickListener(DownloadPanel downloadpanel)
    {
        panel = downloadpanel;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.exit_button:
            try
            {
                // A RemoteException from the binder call is logged, and the panel stays open.
                panel.service.cancelTask(panel.downloadData.getType(), panel.downloadData.getId());
            }
            catch (RemoteException e)
            {
                Logger.error(e);
            }
            break;
        case R.id.download_button:
            DownloadDatabase.deleteDownload(ApplicationInit.appContext, panel.downloadData.getType(), panel.downloadData.getId(), panel.downloadData.getPath());
            panel.finish();
            break;
        default:
            break;
        }
    }
}
