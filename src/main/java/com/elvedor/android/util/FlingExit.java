package com.elvedor.android.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Watches a screen's touches for a fast swipe to the right, which asks the screen to exit.
 */
public class FlingExit {

    /** Told of the swipe; true when the screen handled it. */
    public interface OnFlingExcuteCallBack {
        boolean onFlingExcute();
    }

    private final GestureDetector detector;

    public FlingExit(Context context, final OnFlingExcuteCallBack callBack) {
        final float minDistance = 100 * context.getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                if (start == null || end == null) {
                    return false;
                }
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                return dx > minDistance && Math.abs(dx) > 2 * Math.abs(dy) && callBack != null
                        && callBack.onFlingExcute();
            }
        });
    }

    /** Feeds a touch to the watcher; true when it ended in a handled exit swipe. */
    public boolean flingExitProcess(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
