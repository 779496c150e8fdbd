/*
 * PagerLayout that turns to the next page on a fixed period through a TimerHandler whose callback
 * is a TimerPagerListener; touch events record whether the user is touching, so ticks during a
 * touch are skipped. Paging starts only after setPeriod with a positive value and startTimer, and
 * releaseTimer detaches the timer for good, because initTimer runs only from the constructors.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TimerPagerLayout extends PagerLayout {

	// --------renders
	private long period;

	/** 定时器 */
	private TimerHandler timerHandler;

	boolean userTouching = false;
	
	/** 定时回调，未触摸时翻到下一页 */
	private TimerHandler.TimerCallback timerCallback = new TimerPagerListener(this);

	public TimerPagerLayout(Context context, StyleType styleType) {
		super(context, styleType);
		initTimer();
	}

	public TimerPagerLayout(Context context) {
		this(context, (AttributeSet) null);
	}

	public TimerPagerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public TimerPagerLayout(Context context, AttributeSet attrs,
			boolean triggerRoll) {
		super(context, attrs, triggerRoll);
		initTimer();
	}

	private void initTimer() {
		this.period = 0;
		timerHandler = new TimerHandler();
		timerHandler.setCallback(timerCallback);
	}

	/**
	 * @param period
	 *            The period to set.
	 */
	public void setPeriod(long period) {
		this.period = period;
	}

	public final void stopTimer() {
		if (timerHandler != null) {
			timerHandler.stop();
		}
	}

	public final void startTimer() {
		// Needs a live handler, a stopped timer and a period above 0, so a repeated call cannot
		// queue a second tick chain.
		if (timerHandler != null && timerHandler.isRunning() && period > 0) {
			timerHandler.setDelay(period);
			timerHandler.start();
		}
	}
	
	public final void releaseTimer(){
		if (timerHandler != null) {
			timerHandler.setCallback(null);
			timerHandler.removeMessages(TimerHandler.MSG_TICK);
			timerHandler = null;
		}
		this.period = 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			userTouching = true;
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			userTouching = false;
		}
		return super.onTouchEvent(event);
	}
}
