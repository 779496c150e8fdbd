/*
 * Confirm button of the report dialog. It dismisses the dialog, records statistics event 30011
 * with a label for the chosen report type, and sends the report on a new thread. The user and
 * message ids are read here on the UI thread and handed to the runnable.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

import com.qd.smreader.StatisticsHelper;

final class ReportConfirmListener implements DialogInterface.OnClickListener {

	final ReportMessageClickListener reportListener;

	ReportConfirmListener(ReportMessageClickListener reportListener) {
        this.reportListener = reportListener;
    }

	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        long uid = reportListener.message.getUserId();
        long mid = reportListener.message.getMessageId();
        // The type comes from the adapter, where the selection listener wrote it. A value outside
        // 0 to 3 records no event, but the report is still sent.
        switch (reportListener.adapter.reportType) {
	        case 0:
	    		StatisticsHelper.recordEvent(reportListener.adapter.context, 30011, "聊天室—举报—色情欺诈");
	    		break;
	        case 1:
	        	StatisticsHelper.recordEvent(reportListener.adapter.context, 30011, "聊天室—举报-垃圾广告");
	        	break;
	        case 2:
	        	StatisticsHelper.recordEvent(reportListener.adapter.context, 30011, "聊天室—举报-骚扰谩骂");
	        	break;
	        case 3:
	        	StatisticsHelper.recordEvent(reportListener.adapter.context, 30011, "聊天室—举报-政治敏感");
	        	break;
        }
        new Thread(new ReportRunnable(this, uid, mid)).start();
    }
}
