package com.qd.smreader.bookread.ndb.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the touch stream of the magazine pages: a horizontal drag past SWIPE_DISTANCE becomes a
 * page key (FOCUS_LEFT for a drag to the left, FOCUS_RIGHT to the right) until consumed; a release
 * that never moved past TAP_SLOP is a confirmed tap.
 */
public final class GestureState {
    private static final float SWIPE_DISTANCE = 80f;
    private static final float TAP_SLOP = 10f;

    private static float downX;
    private static float downY;
    private static boolean moved;
    private static boolean consumed;
    private static int keyCode;

    private GestureState() {
    }

    public static synchronized void update(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            moved = false;
            consumed = false;
            keyCode = 0;
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            if (Math.abs(dx) > TAP_SLOP || Math.abs(dy) > TAP_SLOP) {
                moved = true;
            }
            if (!consumed && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
                keyCode = dx < 0 ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
            }
            break;
        default:
            break;
        }
    }

    /** True while a swipe key waits to be consumed. */
    public static synchronized boolean isActive() {
        return keyCode != 0 && !consumed;
    }

    public static synchronized int getKeyCode() {
        return isActive() ? keyCode : 0;
    }

    public static synchronized boolean isKey(int key) {
        return isActive() && keyCode == key;
    }

    /** Marks the swipe as handled; it fires once per touch. */
    public static synchronized void consume() {
        consumed = true;
    }

    /** True for a touch that stayed in place: a tap. */
    public static synchronized boolean isConfirmed() {
        return !moved;
    }

    /** The distance between the first two pointers of a pinch, 0 with one pointer. */
    public static float getSpacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
