/*
 * A text view that animates a number from a start value to start plus step. animateTo records the
 * values and runs a ticker task on a two-thread pool, and construction also creates handler.
 * Detaching shuts the pool down, and the next animateTo builds a new one.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description 数字滚动控件
 * 
 */
public class RunningNumber extends TextView {

	long step;// 步值
	public long endValue;
	public long startValue;
	private final int stepCount = 10; // 递增步数
	private final int stepDelay = 100;// 递增间隔

	private ExecutorService executor;
	Handler handler;

	private void init() {
		executor = Executors.newFixedThreadPool(2);
		handler = new RunningNumberHandler(this);
	}

	public RunningNumber(Context context) {
		super(context);
		init();
	}

	public RunningNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RunningNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Description 启动数字滚动
	 * @param startValue 起始值
	 * @param step 增量
	 */
	public final void animateTo(long startValue, long step) {
		// A start value of 0 does nothing; for example animateTo(0, 5) leaves the text as it was.
		if(startValue != 0) {
			// For example animateTo(100, 20) sets endValue to 120.
			this.endValue = startValue + step;
			this.startValue = startValue;
			this.step = step;
			// A view detached and then reattached gets a fresh pool here, since a shut-down
			// executor rejects new tasks.
			if (executor.isShutdown()) {
				executor = Executors.newFixedThreadPool(2);
			}
			executor.execute(new RunningNumberTicker(this));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// shutdown lets queued or running tickers finish but accepts no new ones.
		executor.shutdown();
	}

}
