/*
 * Callback handed a MotionEvent, returning a boolean to its caller.
 */
package com.qd.smreader.common.view;

import android.view.MotionEvent;

public interface OnGestureTouchListener {

    boolean onGestureTouch(MotionEvent event);
}
