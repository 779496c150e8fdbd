/*
 * Drags an image inside a GestureScaleableImageView and turns short taps into clicks. Every event
 * goes to the view's gesture detector first. A down records the start point and sets touchMode 1,
 * each move in that mode shifts the image matrix by the finger's travel, and an up resets the
 * mode. The matrix is pushed to the view after every event, and every event is consumed.
 */
package com.qd.smreader.common.view;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {

    final GestureScaleableImageView view;

    GestureTouchListener(GestureScaleableImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        view.gestureDetector.onTouchEvent(e);

        PointF point = new PointF(e.getX(), e.getY());

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.lastPoint.set(point);
                // startPoint stays fixed for the tap test on release, while lastPoint follows the
                // finger.
                view.startPoint.set(view.lastPoint);
                view.touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (view.touchMode == 1) {
                    float dx = point.x - view.lastPoint.x;
                    float dy = point.y - view.lastPoint.y;

                    // Each step is limited by clampDelta against the view size and the image size
                    // times the current scale.
                    dx = GestureScaleableImageView.clampDelta(dx, view.viewWidth, view.imageWidth * view.scale);
                    dy = GestureScaleableImageView.clampDelta(dy, view.viewHeight, view.imageHeight * view.scale);

                    view.imageMatrix.postTranslate(dx, dy);
                    view.checkTranslation();
                    view.lastPoint.set(point.x, point.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                view.touchMode = 0;
                break;
            case MotionEvent.ACTION_UP:
                view.touchMode = 0;
                int xDiff = (int) Math.abs(point.x - view.startPoint.x);
                int yDiff = (int) Math.abs(point.y - view.startPoint.y);

                // Both offsets must be under 3 pixels: a down at (100,100) and an up at (102,101)
                // clicks, but an up at (103,100) does not.
                if (xDiff < 3 && yDiff < 3) {
                    view.performClick();
                }
                break;
            default:
                break;
        }

        view.setImageMatrix(view.imageMatrix);
        view.invalidate();
        return true;
    }
}
