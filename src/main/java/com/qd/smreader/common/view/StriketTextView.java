package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;

/**
 * A text view that draws the line through its struck-through spans itself, in a colour of its own
 * (the spans mark the text; their own drawing is turned off).
 */
public class StriketTextView extends TextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StriketTextView(Context context) {
        this(context, null);
    }

    public StriketTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        linePaint.setColor(getCurrentTextColor());
    }

    /** The colour of the lines drawn through struck text. */
    public void setStriketLineColorDraw(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return;
        }
        Spanned text = (Spanned) getText();
        for (StrikethroughSpan span : text.getSpans(0, text.length(), StrikethroughSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            for (int line = layout.getLineForOffset(start); line <= layout.getLineForOffset(end); line++) {
                float left = Math.max(layout.getPrimaryHorizontal(Math.max(start, layout.getLineStart(line))), layout.getLineLeft(line));
                float right = end >= layout.getLineEnd(line) ? layout.getLineRight(line) : layout.getPrimaryHorizontal(end);
                float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + getTotalPaddingTop();
                canvas.drawLine(left + getTotalPaddingLeft(), y, right + getTotalPaddingLeft(), y, linePaint);
            }
        }
    }
}
