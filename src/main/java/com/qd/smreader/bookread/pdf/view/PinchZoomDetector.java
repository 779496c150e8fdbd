/*
 * Recognises two-finger pinch gestures from touch events and reports them to a ScaleListener. A
 * second finger going down starts a gesture. If either finger lies within the edge slop of the
 * screen, the detector waits in a tracking state until both fingers are clear, then asks the
 * listener whether to begin scaling. While scaling, each move recomputes spans and focus against a
 * baseline event. When finger pressure has not dropped too far, it calls onScale and makes the
 * current event the new baseline. Lifting a finger or a cancel ends the gesture.
 */
package com.qd.smreader.bookread.pdf.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class PinchZoomDetector {

    /**
     * The scale listener, which will be called for multi-finger gestures
     */
    public interface ScaleListener {
        /**
         * Responds to scaling events for a listener that supports pinch-to-zoom
         * scaling events.
         * 
         * @param detector The detector reporting the event - use this to
         *            retrieve extended info about event state.
         * @return Ignored by the detector.
         */
        public boolean onScale(final PinchZoomDetector detector);

        /**
         * Responds to the beginning of a scaling gesture, once both pointers
         * are away from the screen edges.
         * 
         * @param detector The detector reporting the event - use this to
         *            retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing this
         *         gesture.
         */
        public boolean onScaleBegin(final PinchZoomDetector detector);

    }

    /**
     * Used to read the display size when a gesture starts.
     */
    private final Context context;

    /**
     * Receives onScaleBegin, whose result decides whether scaling starts, and onScale for each
     * accepted move.
     */
    private final ScaleListener listener;

    // 焦点 x
    private float focusX;

    // 焦点 y
    private float focusY;

    // 缩放系数
    private float scaleFactor;

    // 当前的基准
    private float currentSpan;

    // 初始的基准
    private float initialSpan;

    // 初始x跨度
    private float initialSpanX;

    // 初始y跨度
    private float initialSpanY;

    /**
     * Horizontal distance from pointer 0 to pointer 1 in the latest event; it is negative when
     * pointer 1 is to the left.
     */
    private float spanX;

    /**
     * Vertical counterpart of spanX, taken from the latest event.
     */
    private float spanY;

    // 手势开始的事件
    private MotionEvent downEvent;

    // 手势最后的事件
    private MotionEvent lastEvent;

    // 是否正在缩放
    private boolean scaling;

    // 追踪
    private boolean tracking;

    // 边缘区域宽度
    private final float edgeSlop;

    /**
     * Sum of the two pointers' pressures in the latest event.
     */
    private float pressureSum;

    /**
     * Sum of the two pointers' pressures in the baseline event; onScale fires only while the
     * latest sum is above 0.67 of it.
     */
    private float initialPressureSum;

    // 时间差
    private long timeDelta;

    // 最大 x
    private float maxX;

    // 最大 y
    private float maxY;

    public PinchZoomDetector(final Context context, final ScaleListener listener) {
        final ViewConfiguration config = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        // Width of the screen border zone in which a touch keeps the detector from beginning a
        // scale.
        edgeSlop = config.getScaledEdgeSlop();
    }

    /**
     * Always returns true, so every event is reported as consumed whatever its action.
     */
    public final boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        int activePointerId;
        if (scaling) {
            switch (action & MotionEvent.ACTION_MASK) {
                // 滑动
                case MotionEvent.ACTION_MOVE:
                    saveGestureState(event);
                    // Example: baseline pressures 0.5 + 0.5 and current pressures 0.4 + 0.3 give a
                    // ratio of 0.7, so onScale runs. At 0.3 + 0.3 the ratio is 0.6 and the move is
                    // skipped. The baseline then stays unchanged, so the next accepted move is
                    // measured from the older event.
                    if (pressureSum / initialPressureSum > 0.67f) {
                        // 压力比超过门限
                        listener.onScale(this);
                        // Replacing the baseline with a copy of this event makes each onScale
                        // report the change since the last accepted move, not since the gesture
                        // began. The old copy is recycled first so it goes back to the event pool.
                        downEvent.recycle();
                        downEvent = MotionEvent.obtain(event);
                    }
                    break;

                // 放弃
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    break;

                // 抬起一个手指
                case MotionEvent.ACTION_POINTER_UP:
                    saveGestureState(event);
                    // Despite its name, this is the index of the pointer being lifted. The focus
                    // moves to the other of the first two pointers, so pointer 1 lifting takes
                    // pointer 0's position.
                    activePointerId = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    focusX = event.getX(activePointerId == 0 ? 1 : 0);
                    focusY = event.getY(activePointerId == 0 ? 1 : 0);
                    // reset ends scaling but keeps the focus just set.
                    reset();
                    break;

                default:
                    break;
            }
        } else {
            switch (action & MotionEvent.ACTION_MASK) {

                // 按下另一个手指
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The display size is read at every gesture start, so a rotation between
                    // gestures is picked up.
                    final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    maxX = displayMetrics.widthPixels - edgeSlop;
                    maxY = displayMetrics.heightPixels - edgeSlop;
                    // Events left over from an earlier gesture are recycled before the new
                    // baseline is stored.
                    reset();
                    downEvent = MotionEvent.obtain(event);
                    timeDelta = 0;
                    saveGestureState(event);
                    final float x0 = event.getRawX();
                    final float y0 = event.getRawY();
                    final float x1 = secondPointerRawX(event);
                    final float y1 = secondPointerRawY(event);
                    // Raw screen coordinates are compared against the edge zone; a pointer inside
                    // it counts as sloppy.
                    final boolean p0sloppy = x0 < edgeSlop || y0 < edgeSlop || x0 > maxX || y0 > maxY;
                    final boolean p1sloppy = x1 < edgeSlop || y1 < edgeSlop || x1 > maxX || y1 > maxY;
                    // If both fingers are near an edge, there is no focus (-1, -1) and the
                    // detector waits. If one finger is near an edge, the focus goes to the other
                    // finger and it waits. If neither is, the listener decides at once.
                    if (p0sloppy && p1sloppy) {
                        focusX = -1;
                        focusY = -1;
                        tracking = true;
                    } else if (p0sloppy) {
                        focusX = event.getX(1);
                        focusY = event.getY(1);
                        tracking = true;
                    } else if (p1sloppy) {
                        focusX = event.getX(0);
                        focusY = event.getY(0);
                        tracking = true;
                    } else {
                        // The listener's answer decides whether scaling starts. If it returns
                        // false, the detector stays idle until the next pointer-down.
                        scaling = listener.onScaleBegin(this);
                    }
                    break;

                // 抬起一个手指
                case MotionEvent.ACTION_POINTER_UP:
                    // A finger lifting during the edge wait ends tracking and leaves the focus on
                    // the remaining finger.
                    if (tracking) {
                        activePointerId = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        focusX = event.getX(activePointerId == 0 ? 1 : 0);
                        focusY = event.getY(activePointerId == 0 ? 1 : 0);
                        reset();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (tracking) {
                        // The edge zone is checked again on each move. Once both fingers are
                        // clear, tracking stops and the listener is asked to begin.
                        final float velvetRope = edgeSlop;
                        final float maxX = this.maxX;
                        final float maxY = this.maxY;
                        final float firstX = event.getRawX();
                        final float firstY = event.getRawY();
                        final float secondX = secondPointerRawX(event);
                        final float secondY = secondPointerRawY(event);
                        final boolean firstSloppy = firstX < velvetRope || firstY < velvetRope || firstX > maxX || firstY > maxY;
                        final boolean secondSloppy = secondX < velvetRope || secondY < velvetRope || secondX > maxX || secondY > maxY;
                        if (firstSloppy && secondSloppy) {
                            focusX = -1;
                            focusY = -1;
                        } else if (firstSloppy) {
                            focusX = event.getX(1);
                            focusY = event.getY(1);
                        } else if (secondSloppy) {
                            focusX = event.getX(0);
                            focusY = event.getY(0);
                        } else {
                            tracking = false;
                            scaling = listener.onScaleBegin(this);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        return true;
    }

    /**
     * getRawX() without an index refers to pointer 0, so pointer 1's raw x is pointer 0's
     * raw-minus-local offset plus pointer 1's local x. Example: raw 300, local 100 and pointer 1
     * at local 150 give 350.
     */
    private static float secondPointerRawX(final MotionEvent event) {
        return event.getRawX() - event.getX() + event.getX(1);
    }

    private static float secondPointerRawY(final MotionEvent event) {
        return event.getRawY() - event.getY() + event.getY(1);
    }

    /**
     * Stores a copy of the event as lastEvent and resets the cached span and scale values to -1 so
     * getScale recomputes them. It then derives the spans, focus, elapsed time and pressure sums
     * from pointers 0 and 1 of this event and of downEvent. downEvent must be set and both events
     * must hold at least two pointers.
     */
    private void saveGestureState(final MotionEvent event) {
        if (lastEvent != null) lastEvent.recycle();
        lastEvent = MotionEvent.obtain(event);

        currentSpan = -1;
        initialSpan = -1;
        scaleFactor = -1;

        final MotionEvent last = downEvent;
        final float previousX0 = last.getX(0);
        final float previousY0 = last.getY(0);
        final float previousX1 = last.getX(1);
        final float previousY1 = last.getY(1);

        final float currentX0 = event.getX(0);
        final float currentY0 = event.getY(0);
        final float currentX1 = event.getX(1);
        final float currentY1 = event.getY(1);

        spanX = currentX1 - currentX0;
        spanY = currentY1 - currentY0;
        // The focus is the midpoint: pointers at (100, 200) and (300, 400) give spans of 200 and
        // 200 and a focus of (200, 300).
        focusX = spanX * 0.5f + currentX0;
        focusY = spanY * 0.5f + currentY0;

        initialSpanX = previousX1 - previousX0;
        initialSpanY = previousY1 - previousY0;

        timeDelta = event.getEventTime() - last.getEventTime();
        pressureSum = event.getPressure(0) + event.getPressure(1);
        initialPressureSum = last.getPressure(0) + last.getPressure(1);
    }

    /**
     * Recycles both stored events and clears the flags; the focus, spans and cached scale keep
     * their values.
     */
    private void reset() {
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
        tracking = false;
        scaling = false;
    }

    public final float getFocusX() {
        return focusX;
    }

    public final float getFocusY() {
        return focusY;
    }

    /**
     * Lazily computes the ratio of the current finger distance to the baseline distance, with -1
     * marking a value not yet computed. Example: a baseline span of (200, 0) and a current span of
     * (180, 240) give distances 200 and 300, so the scale is 1.5. A zero baseline distance gives
     * infinity, or NaN if the current distance is also zero.
     */
    public final float getScale() {
        if (scaleFactor == -1) {
            if (currentSpan == -1) {
                currentSpan = (float)Math.sqrt(spanX * spanX + spanY * spanY);
            }
            final float currentSpanTmp = currentSpan;
            if (initialSpan == -1) {
                initialSpan = (float)Math.sqrt(initialSpanX * initialSpanX
                        + initialSpanY * initialSpanY);
            }
            final float spanDiffTmp = initialSpan;
            scaleFactor = currentSpanTmp / spanDiffTmp;
        }
        return scaleFactor;
    }

}
