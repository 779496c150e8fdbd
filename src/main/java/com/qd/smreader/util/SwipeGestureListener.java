/*
 * Detects a rightward horizontal fling and reports it once through SwipeCallback. handleTouch must
 * receive every touch event: it forwards each one to a GestureDetector, which calls onFling, and
 * it disarms the gesture if the finger moves left. The static suppress flag, shared by all
 * instances, blocks swipes until the current gesture ends.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动手势识别类
 */
public final class SwipeGestureListener implements GestureDetector.OnGestureListener {

    private static boolean suppressSwipe = false;

    private GestureDetector detector;

    private SwipeCallback swipeCallback;
    private float lastX;
    private int minSwipeDistance;
    private boolean armed;
    private boolean swiped;

    public SwipeGestureListener(Activity activity, SwipeCallback callback) {
        detector = new GestureDetector(activity, this);
        this.swipeCallback = callback;
        // A swipe must travel over a fifth of the screen width, for example more than 216 pixels
        // on a display 1080 pixels wide.
        minSwipeDistance = activity.getWindowManager().getDefaultDisplay().getWidth() / 5;
    }

    public static void suppress() {
        SwipeGestureListener.suppressSwipe = true;
    }

    /**
     * 滑动事件处理
     *
     * @param event 触摸事件
     * @return true - 滑动事件触发, false - 滑动事件未触发
     */
    public final boolean handleTouch(MotionEvent event) {
        // The detector runs first, so a fling detected on lift sets swiped before the check below
        // and is returned from this same call.
        detector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                swiped = false;
                armed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                suppressSwipe = false;
                break;
            default : {
                // Any leftward move, or an active suppression, disarms the gesture until the next
                // touch-down.
                if (event.getX() < lastX || suppressSwipe)
                    armed = false;
                break;
            }
        }
        lastX = event.getX();
        if (swiped) {
            swiped = false;
            return true;
        }
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Requires rightward travel over minSwipeDistance, speed over 150 px/s and vertical drift
        // under half the horizontal travel; 300 across with 100 down passes. Every fling disarms
        // afterwards.
        if (armed && e2.getX() - e1.getX() > minSwipeDistance && Math.abs(velocityX) > 150.f
            && Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX()) * 0.5) {
            if (swipeCallback != null)
                this.swiped = swipeCallback.onSwipe();
            armed = false;
        } else {
            armed = false;
        }
        return false;
    }

    public interface SwipeCallback {
        boolean onSwipe();
    }
}
