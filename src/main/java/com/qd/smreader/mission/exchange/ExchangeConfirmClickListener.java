/*
 * Handles the confirm button of the ExchangeDialog used for types 2 and 4. It sends the amount
 * entered in the dialog to ExchangeMsg.Href as an asynchronous byte download. The callback it
 * creates hides the waiting indicator and reads the result.
 */
package com.qd.smreader.mission.exchange;

import android.view.View;

import com.qd.netprotocol.ExchangeData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.widget.dialog.ExchangeDialog;
import com.qd.smreader.download.DownloadManager;

final class ExchangeConfirmClickListener implements View.OnClickListener {

	final BaseActivity activity;

	final ExchangeData exchangeData;

	final ExchangeDialog dialog;

	ExchangeConfirmClickListener(BaseActivity activity, ExchangeData data, ExchangeDialog dialog) {
		this.activity = activity;
		this.exchangeData = data;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Both outcomes of ExchangeConfirmDownloadCallback call hideWaiting, which balances this
		// call.
		activity.showWaiting(0);
		// No extra info is sent for this kind of exchange, so the URL gets only Num and the
		// default parameters.
		String url = ExchangeHelper.buildExchangeUrl(
				exchangeData.ExchangeMsg.Href,
				dialog.getInputNumber(),
				null);
		DownloadManager.getInstance().downloadBytesAsync(url, new ExchangeConfirmDownloadCallback(this));
	}
}
