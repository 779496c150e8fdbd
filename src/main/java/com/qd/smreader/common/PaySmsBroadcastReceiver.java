/*
 * Handles the broadcast that reports an SMS send result: it reads the result code the sender set.
 * On RESULT_OK it fires the callback registered under "com.qd.smreader.actionSmsSend" with no
 * data, and any other code only shows a short send-failed toast.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.view.SafeToast;

public class PaySmsBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int resultCode = getResultCode();
		switch (resultCode) {
			case Activity.RESULT_OK:
				CallbackRegistry.getInstance().invokeCallback("com.qd.smreader.actionSmsSend", (Bundle) null);
				break;
			default:
				SafeToast.makeToast(context, R.string.sms_sendfail, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
