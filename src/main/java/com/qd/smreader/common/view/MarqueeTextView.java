package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * One line of text scrolling from right to left; posting the view (it is a Runnable) starts a
 * pass. At the end of a pass the expired listener hears of it, and a repeating marquee starts
 * the next pass.
 */
public class MarqueeTextView extends android.widget.TextView implements Runnable {

    /** The pass that ended: its text. */
    public static class Params {
        public CharSequence text;
    }

    public static class ListenerAdapter {
        public void onExpired(Params params) {
        }
    }

    private static final int STEP = 2;
    private static final long FRAME_MS = 30;
    private ListenerAdapter expiredListener;
    private boolean repeat;
    private float offset;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setExpiredListener(ListenerAdapter listener) {
        this.expiredListener = listener;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    @Override
    public void run() {
        removeCallbacks(stepper);
        offset = getWidth();
        postDelayed(stepper, FRAME_MS);
    }

    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            offset -= STEP;
            float textWidth = getPaint().measureText(getText().toString());
            if (offset < -textWidth) {
                Params params = new Params();
                params.text = getText();
                if (repeat) {
                    offset = getWidth();
                } else {
                    invalidate();
                    if (expiredListener != null) {
                        expiredListener.onExpired(params);
                    }
                    return;
                }
                if (expiredListener != null) {
                    expiredListener.onExpired(params);
                }
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stepper);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = (getHeight() - getPaint().descent() - getPaint().ascent()) / 2;
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(getText().toString(), offset, y, getPaint());
    }
}
