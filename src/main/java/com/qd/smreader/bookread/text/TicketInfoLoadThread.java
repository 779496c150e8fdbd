/*
 * Fetches month-ticket info for the activity's resource type and book id on its own thread, parses
 * it into activity.ticketInfo and reports through submitHandler. It sends message 0 when the
 * result state is 10000, and message 1 for any other state, a null stream or an exception.
 */
package com.qd.smreader.bookread.text;

import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.RequestMonthTicketInfoNdData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.UrlConfig;

import java.io.InputStream;

final class TicketInfoLoadThread extends Thread {
	final TicketActivity activity;
	TicketInfoLoadThread(TicketActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		String url = UrlUtils.appendDefaultParams(UrlConfig.pandaCommentQt6002Url + "&restype="
						+ activity.resType + "&resid=" + activity.bookId);
		try {
			InputStream inputSteam = DownloadManager.getDownloader(DownloadFactory.HttpType.get).openStream(url);
			if (inputSteam != null) {
				byte[] byteArray = NdDataHelper.readBytes(inputSteam);
				// ticketInfo is assigned before either message is sent, so it is already set when
				// the handler runs.
				activity.ticketInfo = new RequestMonthTicketInfoNdData(byteArray);
				if (activity.ticketInfo.resultState == 10000) {
					activity.submitHandler.sendEmptyMessage(0);
				} else {
					activity.submitHandler.sendEmptyMessage(1);
				}
			} else {
				activity.submitHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			if (activity.submitHandler != null) {
				activity.submitHandler.sendEmptyMessage(1);
			}
		}
	}
}
