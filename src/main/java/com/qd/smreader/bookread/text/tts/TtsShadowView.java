/*
 * Receives touch on the read-aloud page and draws a shadow strip across it. Gestures from the
 * long-press base class become calls on the TtsListener given to setTtsListener. A finished
 * gesture calls onTogglePlay, and each drag step reports its movement. Both are ignored while no
 * listener is set.
 */
package com.qd.smreader.bookread.text.tts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.gesture.LongPressTouchListener;

public final class TtsShadowView extends LongPressTouchListener {
    private final Context context;
    private TtsListener ttsListener;

    public TtsShadowView(Context context) {
        super(context);
        this.context = context;
    }

    public final void setTtsListener(TtsListener ttsListener) {
        this.ttsListener = ttsListener;
    }

    public final void drawShadow(Canvas canvas, int top) {
        // A negative top draws nothing.
        if (top >= 0) {
            int save = canvas.save();
            canvas.translate(0.0f, 0.0f);
            canvas.getHeight();
            int width = canvas.getWidth();
            canvas.save();
            Rect area = new Rect();
            Drawable shadow = this.context.getResources().getDrawable(R.drawable.tts_shadow);
            area.left = 0;
            area.top = top;
            area.right = width;
            // The strip spans the full canvas width and reaches down from top by the drawable's
            // intrinsic height.
            area.bottom = shadow.getIntrinsicHeight() + top;
            shadow.setBounds(area);
            shadow.draw(canvas);
            canvas.restore();
            // Restoring to the first save count also pops the inner save.
            canvas.restoreToCount(save);
        }
    }

    @Override
    public final void onGestureEnd() {
        if (ttsListener != null) {
            ttsListener.onTogglePlay();
        }
    }

    @Override
    public final void onDrag(int id, float currX, float prevX, float currY, float prevY) {
        if (ttsListener != null) {
            // Deltas are truncated toward zero: currX 120.7 and prevX 100.2 give 20.
            ttsListener.onTouchAction(id, (int) (currX - prevX), (int) (currY - prevY));
        }
    }
}
