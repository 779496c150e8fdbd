/*
 * Receives the ExchangeData pulled by ExchangeHelper.pullExchangeData and routes it by exchange
 * type. Types 2 and 4 open the exchange or recharge dialog. Types 1 and 3 start
 * ExchangeCashActivity for a result in withdrawal or recharge mode.
 */
package com.qd.smreader.mission.exchange;

import android.content.Intent;

import com.app.handyreader.R;
import com.qd.netprotocol.ExchangeData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class ExchangeDataCallback implements PullListener {

	final BaseActivity activity;

	final int exchangeType;

	ExchangeDataCallback(BaseActivity activity, int exchangeType) {
		this.activity = activity;
		this.exchangeType = exchangeType;
	}

	@Override
	public final void onPulled(int getType, Object otherInfo, DataPullover.RequestOptions options) {
		// The pulled object is expected to be ExchangeData or null.
		ExchangeData exchangeData = (ExchangeData) otherInfo;
		activity.hideWaiting();

		if (exchangeData == null) {
			ToastUtils.showRes(R.string.get_message_failed);
		} else if (exchangeData.Status == 0) {
			ToastUtils.showShort(exchangeData.Message);
		} else {
			// Any type not listed does nothing beyond hiding the waiting indicator.
			switch (exchangeType) {
				case 2:
					ExchangeHelper.showExchangeDialog(activity, exchangeData);
					break;

				case 4:
					ExchangeHelper.showRechargeDialog(activity, exchangeData);
					break;

				case 1:
					Intent intent = new Intent(activity, ExchangeCashActivity.class);
					intent.putExtra("exchange_data", exchangeData);
					intent.putExtra("exchange_type", 1);
					// Withdrawal and recharge launch with the same request code, 3901, so the
					// caller's onActivityResult cannot tell them apart by code.
					activity.startActivityForResult(intent, 3901);
					break;

				case 3:
					// This is the same screen as type 1, switched to recharge mode by the type
					// extra.
					Intent intent91Pay = new Intent(activity, ExchangeCashActivity.class);
					intent91Pay.putExtra("exchange_data", exchangeData);
					intent91Pay.putExtra("exchange_type", 3);
					activity.startActivityForResult(intent91Pay, 3901);
					break;
			}
		}
	}

	@Override
	public final void onError(int getType, int errorCode, DataPullover.RequestOptions options) {
		// Errors show the same toast as a null result.
		activity.hideWaiting();
		ToastUtils.showRes(R.string.get_message_failed);
	}
}
