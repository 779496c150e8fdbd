/*
 * Handles the server's reply to a withdrawal or recharge. On success it saves the WeChat account
 * for withdrawals, returns RESULT_OK and closes ExchangeCashActivity. On network failure it shows
 * a connection toast and leaves the screen open.
 */
package com.qd.smreader.mission.exchange;

import android.app.Activity;

import com.app.handyreader.R;
import com.nd.util.io.ByteArrayHolder;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.util.SharedPrefsUtil;

final class WithdrawDownloadCallback extends DownloadFactory.Callback<ByteArrayHolder> {

	final WithdrawClickListener clickListener;

	WithdrawDownloadCallback(WithdrawClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onSuccess(ByteArrayHolder downloadResult, String target) {
		clickListener.activity.hideWaiting();

		// On a failed parse the activity stays open, and any server message has already been
		// toasted.
		if (ExchangeHelper.parseExchangeResult(downloadResult.getBytes())) {
			if (clickListener.activity.exchangeType == 1) {
				// The account is saved only for withdrawals. ExchangeCashActivity reads it back to
				// prefill the field next time.
				SharedPrefsUtil.setPrefValue(
                        "SYSTEM_SETTING",
                        "mission_wechat_account",
                        clickListener.activity.accountInput.getText().toString(),
                        String.class);
			}

			// The caller that started this screen with startActivityForResult receives RESULT_OK.
			clickListener.activity.setResult(Activity.RESULT_OK);
			clickListener.activity.finish();
			// The event is recorded after finish, using the application context.
			StatisticsHelper.recordEvent(clickListener.activity.getApplicationContext(), 50601, "赚钱吧—兑换商城-提现-提现成功");
		}
	}

	@Override
	public final void onFailure(Exception e) {
		clickListener.activity.hideWaiting();
		// The confirm dialog and the entered values remain, so the user can retry.
		ToastUtils.showRes(R.string.common_message_netConnectFail);
	}
}
