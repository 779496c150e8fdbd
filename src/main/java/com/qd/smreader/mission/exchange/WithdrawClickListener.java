/*
 * Sends the withdrawal or recharge request built from the cash screen and hands the byte reply to
 * WithdrawDownloadCallback.
 */
package com.qd.smreader.mission.exchange;

import android.view.View;

import com.qd.smreader.download.DownloadManager;

final class WithdrawClickListener implements View.OnClickListener {

	final ExchangeCashActivity activity;

	WithdrawClickListener(ExchangeCashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showWaiting(0);
		// The account text goes in ExtInfo and withdrawAmount in Num. For recharges
		// SubmitClickListener never sets withdrawAmount, so it keeps its current value, initially
		// 0.
		String url = ExchangeHelper.buildExchangeUrl(
				activity.exchangeType == 1 ?
						activity.exchangeData.CashMsg.Href : activity.exchangeData.RechargeMsg.Href,
				activity.withdrawAmount,
				activity.accountInput.getText().toString());
		DownloadManager.getInstance().downloadBytesAsync(url, new WithdrawDownloadCallback(this));
	}
}
