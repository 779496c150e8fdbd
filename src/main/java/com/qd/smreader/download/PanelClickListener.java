/*
 * Handles the panel's two buttons: the left one asks the bound service to cancel this task, and
 * the right one resets the stored record and closes the panel.
 */
package com.qd.smreader.download;

import android.os.RemoteException;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreaderlib.util.Logger;

final class PanelClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View v)
    {
    	switch (v.getId())
        {
        case R.id.btn_left:
            try
            {
                // service stays null until NewPanelServiceCallback assigns it, so a tap before
                // then does nothing.
                if (panel.service != null)
                {
                    panel.service.cancelTask(panel.downloadData.getType(), panel.downloadData.getId());
                }
                return;
            }
            catch (RemoteException e)
            {
                // A failed cancel is only logged, and the panel stays open.
                Logger.error(e);
            }
            return;

        case R.id.btn_right:
        	DownloadDatabase.resetDownload(panel.downloadData);
        	panel.finish();
            break;
		default:
			break;
        }
    }

    final NewDownloadPanel panel;

    PanelClickListener(NewDownloadPanel panel)
    {
        this.panel = panel;
    }
}
