/*
 * Starts a RunningNumber count by posting the first message, whose increment is a tenth of the
 * start value (250 gives 25), raised to 1 if smaller.
 */
package com.qd.smreader.common.view;

import android.os.Message;

/**
 * 流水数字
 */
final class RunningNumberTicker implements Runnable {

	final RunningNumber numberView;

	RunningNumberTicker(RunningNumber view) {
		numberView = view;
	}

	@Override
	public final void run() {
		Message msg = numberView.handler.obtainMessage();
		// 一般10次跳完
		msg.obj = numberView.startValue / 10L;
		msg.obj = Long.parseLong(msg.obj.toString()) < 1 ? 1L : msg.obj;
		numberView.handler.sendMessage(msg);
	}
}
