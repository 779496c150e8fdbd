/*
 * Negative button of the report dialog. It cancels the dialog without sending anything, and
 * whatever type is already in the adapter stays there.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

final class ReportCancelListener implements DialogInterface.OnClickListener {

	final ReportMessageClickListener reportListener;

    ReportCancelListener(ReportMessageClickListener reportListener) {
        this.reportListener = reportListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }
}
