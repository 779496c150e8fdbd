/*
 * Handler-based repeating timer: start() posts MSG_TICK after delay, and each tick calls the
 * callback and starts again until stop() removes the pending tick. The running flag is true while
 * stopped and false while ticking, and isRunning() returns it as is.
 */
package com.qd.smreader.common.view;

import android.os.Handler;
import android.os.Message;

public final class TimerHandler extends Handler {

	final static int MSG_TICK = 12545;

	private long delay;

	private TimerCallback callback;

	/**
	 * 初始为true；start()后为false，stop()后为true
	 */
	private boolean running = true;

	public final void setCallback(TimerCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_TICK:
				if (!running) {
					if (callback != null) {
						callback.onTick();
						start();
					}
				}
				break;
			default:
				super.handleMessage(msg);
		}
	}

	public interface TimerCallback {

		void onTick();
	}

	public final void setDelay(long delay) {
		this.delay = delay;
	}

	public final boolean isRunning() {
		return this.running;
	}

	/**
	 * A tick already queued is not removed, so callers check isRunning() before starting, as
	 * TimerPagerLayout does.
	 */
	public final void start() {
		running = false;
		sendEmptyMessageDelayed(MSG_TICK, delay);
	}

	public final void stop() {
		running = true;
		removeMessages(MSG_TICK);
	}
}
