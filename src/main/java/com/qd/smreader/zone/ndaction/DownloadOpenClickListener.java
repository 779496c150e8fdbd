/*
 * Dialog button that routes one download request along one of four paths. With a handler present,
 * the DownloadData goes to it as message 3100 and nothing else happens. Without one, the entity's
 * file_extension decides: non-numeric values or numbers outside the four special types open
 * DownloadPanel. The special types open NewDownloadPanel inside a TextViewerActivity; anywhere
 * else they start and bind DownloadManagerService, whose ready callback passes the data to the
 * service's download method with no panel shown.
 */
package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.download.DownloadPanel;
import com.qd.smreader.download.NewDownloadPanel;
import com.qd.smreader.util.ParseUtil;

final class DownloadOpenClickListener implements DialogInterface.OnClickListener {
    final DownloadNdAction outer;
    final NdActionHandler  handler;
    final DownloadData     data;
    final NdAction.Entity  entity;

    DownloadOpenClickListener(DownloadNdAction downloadNdAction, NdActionHandler handler, DownloadData downloadData,
                              NdAction.Entity entity) {
        this.outer = downloadNdAction;
        this.handler = handler;
        this.data = downloadData;
        this.entity = entity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog is dismissed first, so it closes whichever path follows.
        dialogInterface.dismiss();
        if (this.handler != null) {
            Message message = new Message();
            message.what = 3100;
            message.obj = this.data;
            this.handler.sendMessage(message);
            // Returning here leaves all routing to the handler's owner; the file_extension check
            // below is skipped.
            return;
        }
        // File types 12, 14, 15 and 16 go through the new download flow
        if (!ParseUtil.isNumeric(this.entity.getParam("file_extension")) ||
                (Integer.parseInt(this.entity.getParam("file_extension")) != 12 &&
                        Integer.parseInt(this.entity.getParam("file_extension")) != 14 &&
                        Integer.parseInt(this.entity.getParam("file_extension")) != 15 &&
                        Integer.parseInt(this.entity.getParam("file_extension")) != 16)) {
            // Example: file_extension "3" or "pdf" lands here.
            Intent intent = new Intent(this.outer.getActivity(), DownloadPanel.class);
            intent.putExtra("download_data", (Parcelable) this.data);
            this.outer.getActivity().startActivity(intent);
        } else if (this.outer.getActivity() == null ||
                !(this.outer.getActivity() instanceof TextViewerActivity)) {
            // Example: file_extension "12" with a null activity, or one that is not a
            // TextViewerActivity, binds the service and starts the download directly.
            OpenPanelServiceCallback openPanelServiceCallback =
                    new OpenPanelServiceCallback(this);
            ServiceHelper.getInstance()
                    .startAndBindService(ApplicationInit.appContext,
                            DownloadManagerService.class, openPanelServiceCallback);
        } else {
            // Reached only for 12, 14, 15 or 16 while the current activity is a
            // TextViewerActivity.
            Intent intent = new Intent(this.outer.getActivity(), NewDownloadPanel.class);
            intent.putExtra("download_data", (Parcelable) this.data);
            this.outer.getActivity().startActivity(intent);
        }
    }
}
