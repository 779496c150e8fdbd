/*
 * Single-choice handler of the report dialog. It stores the tapped item's index in the adapter,
 * where the confirm button and report runnable read it.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

final class ReportTypeSelectListener implements DialogInterface.OnClickListener{

	final ReportMessageClickListener reportListener;

	ReportTypeSelectListener(ReportMessageClickListener reportListener) {
        this.reportListener = reportListener;
    }

	public final void onClick(DialogInterface dialog, int which) {
        reportListener.adapter.reportType = which;
    }
}
