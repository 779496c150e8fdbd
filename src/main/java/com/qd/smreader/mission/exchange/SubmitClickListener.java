/*
 * Validates the cash screen's inputs on submit and, if they pass, opens an ExchangeConfirmDialog
 * whose confirm button runs WithdrawClickListener. For withdrawals it also stores the validated
 * amount in withdrawAmount, which the request later sends.
 */
package com.qd.smreader.mission.exchange;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.widget.dialog.ExchangeConfirmDialog;

final class SubmitClickListener implements View.OnClickListener {

	final ExchangeCashActivity activity;

	SubmitClickListener(ExchangeCashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The account is checked first, so when both fields are empty only the account message is
		// shown.
		if (TextUtils.isEmpty(activity.accountInput.getText())) {
			ToastUtils.showRes(activity.exchangeType == 1 ?
					R.string.label_please_input_wechat_account : R.string.input_phone_number_hint);
		} else if (TextUtils.isEmpty(activity.cashInput.getText())) {
			ToastUtils.showRes(R.string.label_please_input_money);
		} else {
			// 提现时校验输入金额是否在可提现范围内
			if (activity.exchangeType == 1) {
				String value = activity.cashInput.getText().toString();
				try {
					// For example, with MinCashPrice 10 and Balance 50, "30" sets withdrawAmount
					// to 30, while "5" fails the range. "abc" or a value beyond int range throws,
					// and both cases clear the field.
					int vInt = Integer.parseInt(value);
					if (vInt >= (activity.exchangeType == 1 ?
							activity.exchangeData.CashMsg.MinCashPrice :
							activity.exchangeData.RechargeMsg.RechargePrice)
							&& vInt <= (activity.exchangeType == 1 ?
							activity.exchangeData.CashMsg.Balance :
							activity.exchangeData.RechargeMsg.RechargePrice)) {
						activity.withdrawAmount = vInt;
					} else {
						// Clearing the field fires AmountTextWatcher, which disables submit until
						// a new amount is typed.
						activity.cashInput.setText("");
						ToastUtils.showRes(R.string.label_input_money_wrong);
						return;
					}
				} catch (Exception e) {
					activity.cashInput.setText("");
					ToastUtils.showRes(R.string.label_input_money_wrong);
					return;
				}
			}

			// 创建一个提现confirm对话框
			final ExchangeConfirmDialog dialog = new ExchangeConfirmDialog(activity);
			// Touching outside the dialog does not dismiss it, so only its own buttons end it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setConfirmInfo(
					activity.exchangeData,
					activity.accountInput.getText().toString(),
					activity.cashInput.getText().toString(),
					activity.exchangeType);
			// The confirm dialog shows the raw text of both fields, but the request sends
			// withdrawAmount.
			dialog.setConfirmListener(new WithdrawClickListener(activity));
			dialog.show();
		}
	}
}
