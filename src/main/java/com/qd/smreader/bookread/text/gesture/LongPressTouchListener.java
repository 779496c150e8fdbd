/*
 * Detects a long press and turns the movement of one tracked finger into drag callbacks.
 * onInterceptTouch records the finger's id and down position on ACTION_DOWN and, when a handler
 * exists, schedules a delayed long-press message. Moving past the touch slop, lifting, cancelling
 * or lifting a second finger removes that message. onTouchEventHandled reports the start, each
 * move and the end through onDrag, using the position fields both methods share. handlePointerUp
 * moves tracking to the other finger when the tracked one lifts. Long presses are only scheduled
 * after setOnLongClickListener has created the handler.
 */
package com.qd.smreader.bookread.text.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import android.support.v4.view.MotionEventCompat;

public abstract class LongPressTouchListener extends TouchBase {

    // 长按超时
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    // 点击超时
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();

    // 移动距离间距
    private final int touchSlop;

    /**
     * Called with a null View when the long-press message fires, so implementations must not rely
     * on the view argument.
     */
    private View.OnLongClickListener longClickListener;

    /**
     * Id of the finger being followed; -1 means none, and then the MOVE, UP and CANCEL branches do
     * nothing.
     */
    private int pointerId;

    /**
     * 点击处X
     */
    private float downX;

    /**
     * 点击处Y
     */
    private float downY;

    /**
     * 最后移动Y
     */
    private float lastY;

    /**
     * 移动时参照的X
     */
    private float lastX;

    /**
     * Created only by setOnLongClickListener; while it is null no long press is scheduled or
     * cancelled.
     */
    private Handler longPressHandler;

    /**
     * Copy of the latest down event, recycled before it is replaced; only its down time is read,
     * to fix when the long press fires.
     */
    private MotionEvent downEvent;

    public LongPressTouchListener(Context context) {
        super();

        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected final boolean onInterceptTouch(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                // Clears the previous gesture's values before the first finger of the new gesture
                // is read.
                this.pointerId = -1;
                this.downY = 0.0F;
                this.lastY = 0.0F;
                this.downX = 0.0F;
                this.lastX = 0.0F;

                // 取事件编号
                pointerId = MotionEventCompat.getPointerId(ev, 0);
                downY = MotionEventCompat.getY(ev, 0);
                lastY = downY;
                downX = MotionEventCompat.getX(ev, 0);
                lastX = downX;

                // 初始化长按的延迟Handler
                if (longPressHandler != null) {
                    // 复制按下事件，用于计算长按触发时间
                    if (downEvent != null) {
                        downEvent.recycle();
                    }

                    downEvent = MotionEvent.obtain(ev);
                    // Dropping any pending message first keeps at most one long press queued per
                    // gesture.
                    longPressHandler.removeMessages(LongPressHandler.MSG_LONG_PRESS);
                    // The down time and the handler's time base are both uptime, so the message
                    // fires at an absolute moment, e.g. down at 1000 ms, tap timeout 100 and
                    // long-press timeout 500 gives 1600 ms.
                    longPressHandler.sendEmptyMessageAtTime(LongPressHandler.MSG_LONG_PRESS,
                            downEvent.getDownTime() + tapTimeout + longPressTimeout);
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (pointerId != -1) {
                    int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
                    if (pointerIndex >= 0) {
                        float y = MotionEventCompat.getY(ev, pointerIndex);
                        float x = MotionEventCompat.getX(ev, pointerIndex);

                        // Either axis alone can cancel, e.g. with a slop of 16 px and a down at
                        // y=100, a move to y=117 exceeds it even if x has not changed.
                        if ((Math.abs(y - downY) > touchSlop)
                                || (Math.abs(x - downX) > touchSlop)) {
                            // 移动超一定范围后，长按处理不执行
                            if (longPressHandler != null) {
                                longPressHandler.removeMessages(LongPressHandler.MSG_LONG_PRESS);
                            }

                            // Returns true at once without calling the base class, once the
                            // movement is larger than a tap.
                            return true;
                        }
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (longPressHandler != null) {
                    longPressHandler.removeMessages(LongPressHandler.MSG_LONG_PRESS);
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                if (longPressHandler != null) {
                    longPressHandler.removeMessages(LongPressHandler.MSG_LONG_PRESS);
                }

                handlePointerUp(ev);

                // After a secondary finger lifts, tracking may have switched fingers, so later
                // slop checks measure from the new finger's position.
                return super.onInterceptTouch(ev);
            }
        }

        return super.onInterceptTouch(ev);
    }

    @Override
    protected final boolean onTouchEventHandled(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                // 开始
                onDrag(MotionEventCompat.getActionMasked(ev), 0.0F, 0.0F, 0.0F, 0.0F);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (pointerId != -1) {
                    int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
                    if (pointerIndex >= 0) {
                        float y = MotionEventCompat.getY(ev, pointerIndex);
                        float x = MotionEventCompat.getX(ev, pointerIndex);

                        // 移动
                        onDrag(MotionEventCompat.getActionMasked(ev), x, lastX, y, lastY);

                        lastY = y;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (pointerId != -1) {
                    int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
                    if (pointerIndex >= 0) {
                        float y = MotionEventCompat.getY(ev, pointerIndex);
                        float x = MotionEventCompat.getX(ev, pointerIndex);

                        // 结束
                        onDrag(MotionEventCompat.getActionMasked(ev), x, downX, y, lastY);

                        lastY = y;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);

                break;
            }
        }

        return super.onTouchEventHandled(ev);
    }

    /**
     * 多点触摸时，判断，事件指向手指抬起时的处理
     */
    private void handlePointerUp(MotionEvent ev) {
        // 取Index
        int pointerIndex = MotionEventCompat.getActionIndex(ev);

        // 取事件号
        int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == this.pointerId) {
            // 事件指向手指抬起，指向pointerId另一个
            if (pointerIndex == 0) {
                pointerIndex = 1;
            } else {
                pointerIndex = 0;
            }

            this.pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
            // The new finger's position becomes the reference for the slop check and for lastX
            // and lastY.
            downY = MotionEventCompat.getY(ev, pointerIndex);
            downX = MotionEventCompat.getX(ev, pointerIndex);
            lastY = downY;
            lastX = downX;
        }
    }

    /**
     * The handler is created on the calling thread's looper, so long presses are delivered on that
     * thread; passing null keeps the handler but its message then does nothing.
     */
    public final void setOnLongClickListener(View.OnLongClickListener l) {
        if (longPressHandler == null) {
            longPressHandler = new LongPressHandler();
        }

        longClickListener = l;
    }

    /**
     * 长按消息处理
     */
    private final class LongPressHandler extends Handler {
        /**
         * Message code used both to schedule and to remove the pending long press.
         */
        public static final int MSG_LONG_PRESS = 200;

        LongPressHandler() {}

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    // Checked at fire time, so clearing the listener after scheduling silences a
                    // pending long press.
                    if (longClickListener != null) {
                        longClickListener.onLongClick(null);
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
