/*
 * Drives the count-up of a RunningNumber: each message shows the current step, adds the increment
 * carried in msg.obj and reposts itself after 100 ms until the end value is reached.
 */
package com.qd.smreader.common.view;

import android.os.Handler;
import android.os.Message;

/**
 * 流水数字处理
 */
final class RunningNumberHandler extends Handler {

	final RunningNumber numberView;

	RunningNumberHandler(RunningNumber view) {
		numberView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		numberView.setText(String.valueOf(numberView.step));
		numberView.step += Double.parseDouble(msg.obj.toString());

		// E.g. step 0, increment 25 and end 100 show 0, 25, 50, 75; then step reaches 100 and the
		// end value is shown.
		if (numberView.step < numberView.endValue) {
			Message handlerMsg = numberView.handler.obtainMessage();
			handlerMsg.obj = msg.obj;
			numberView.handler.sendMessageDelayed(handlerMsg, 100);
		} else {
			numberView.setText(String.valueOf(numberView.endValue));
		}
	}
}
