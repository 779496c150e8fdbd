package com.qd.smreader.bookread.text.gesture;

import android.view.MotionEvent;

/**
 * Base of the reader's touch handlers: the reading view hands them its touch events; a drag is
 * reported through onDrag and the end of a gesture through onGestureEnd.
 */
public abstract class TouchBase {

    /**
     * @return whether the handler takes the event away from the view's children
     */
    protected boolean onInterceptTouch(MotionEvent ev) {
        return false;
    }

    /**
     * @return whether the event was used
     */
    protected boolean onTouchEventHandled(MotionEvent ev) {
        return false;
    }

    public abstract void onDrag(int action, float x, float startX, float y, float lastY);

    public abstract void onGestureEnd();
}
