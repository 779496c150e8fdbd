/*
 * SeekBar that responds to touch only when the press starts on its thumb: the thumb's bounds are
 * read by reflection on attach, each ACTION_DOWN is hit-tested against them, and gestures that
 * begin elsewhere are consumed without reaching SeekBar.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.common.ImageUtils;

import java.lang.reflect.Field;

public class ThumbBar extends SeekBar {

	// ----------- propertys
	private int thumbHalfWidth = (ImageUtils.getDrawableSize(R.drawable.thumb))
			.width >> 1;

	// ----------- fields
	private boolean touchOnThumb;
	private Rect thumbBounds;

	public ThumbBar(Context context) {
		super(context);
	}

	public ThumbBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 通过反射取得滑块的位置
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		try {
			Field field = AbsSeekBar.class.getDeclaredField("mThumb");
			field.setAccessible(true);
			// If the field is missing or unreadable the error is logged and thumbBounds stays
			// null, so every touch is then consumed without seeking.
			Object value = field.get(this);
			if (value != null && value instanceof Drawable) {
				thumbBounds = ((Drawable) value).getBounds();
			}
		} catch (Exception e) {
			Log.e("View", e.getMessage(), e);
		}

	}

	/**
	 * 只有按在滑块上时才交给SeekBar处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// 按下时判断是否点在滑块上
		if (action == MotionEvent.ACTION_DOWN && thumbBounds != null) {
			Rect rect = new Rect(thumbBounds);
			// Shifts the bounds into view coordinates by paddingLeft minus the thumb offset, e.g.
			// padding 20, offset 8 and bounds 100 to 130 give 112 to 142; only the horizontal
			// edges move.
			int leftDiff = getPaddingLeft() - getThumbOffset();
			rect.left = thumbBounds.left + leftDiff;
			rect.right = thumbBounds.right + leftDiff;
			touchOnThumb = rect.contains((int) event.getX(),
					(int) event.getY());
		}

		// touchOnThumb is only set on ACTION_DOWN and holds for the rest of that gesture.
		if (touchOnThumb) {
			int x = (int) event.getX();
			// With width 300 and half-width 15, x from 15 to 285 drives the pressed state; outside
			// that range an unpressed bar swallows the event without SeekBar seeing it.
			if (!(x < thumbHalfWidth || x > this.getWidth() - thumbHalfWidth)) {
				// 处理按下状态
				if (action == MotionEvent.ACTION_DOWN) {
					this.setPressed(true);
					ViewHelper.refreshProgress((ProgressBar) this);
				} else if (action == MotionEvent.ACTION_MOVE) {
					if (!this.isPressed()) {
						this.setPressed(true);
						ViewHelper.refreshProgress((ProgressBar) this);
					}
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					if (this.isPressed()) {
						this.setPressed(false);
						ViewHelper.refreshProgress((ProgressBar) this);
					}
				}
			} else if (!isPressed()) {
				return true;
			}
		}

		return touchOnThumb ? super.onTouchEvent(event) : true;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
