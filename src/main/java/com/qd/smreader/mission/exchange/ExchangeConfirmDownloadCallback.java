/*
 * Handles the server's reply to a dialog exchange. On success it closes the dialog, records a
 * statistics event and asks a StyleActivity host to refresh. On network failure it shows a
 * connection toast.
 */
package com.qd.smreader.mission.exchange;

import com.app.handyreader.R;
import com.nd.util.io.ByteArrayHolder;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.zone.StyleActivity;

final class ExchangeConfirmDownloadCallback extends DownloadFactory.Callback<ByteArrayHolder> {

	final ExchangeConfirmClickListener clickListener;

	ExchangeConfirmDownloadCallback(ExchangeConfirmClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onSuccess(ByteArrayHolder downloadResult, String target) {
		clickListener.activity.hideWaiting();

		// A failed parse leaves the dialog open for another try. parseExchangeResult has already
		// toasted any server message.
		if (ExchangeHelper.parseExchangeResult(downloadResult.getBytes())) {
			clickListener.dialog.dismiss();
			StatisticsHelper.recordEvent(
					clickListener.activity,
					50601,
					"赚钱吧—兑换商城-兑换礼券成功");
			
			// Only StyleActivity hosts are refreshed. runOnUiThread runs the runnable at once on
			// the main thread and posts it from any other thread.
			if (clickListener.activity instanceof StyleActivity) {
				clickListener.activity.runOnUiThread(new RefreshStyleRunnable(this));
			}
		}
	}

	@Override
	public final void onFailure(Exception e) {
		// The dialog stays open after a network failure.
		clickListener.activity.hideWaiting();
		ToastUtils.showRes(R.string.common_message_netConnectFail);
	}
}
