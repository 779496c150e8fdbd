/*
 * Draws a single line with the current chapter name, shortened by TextDrawUtils.ellipsizeText, and
 * also acts as a once-a-minute timer. Each onDraw checks how long it has been since the last tick;
 * if 60 seconds or more have passed, it sends an empty message 0 to the handler set through
 * setHistoryHandler. The check runs only while drawing, so ticks never come faster than one per
 * minute and stop while the view is not redrawn. onMeasure fits the height to one line of the
 * paint's font plus vertical padding.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.qd.smreader.common.view.Padding;
import com.qd.smreader.util.AppUtils;

public class StatePanelView extends View {
    /**
     * Minimum gap in milliseconds between two history messages. It is static, so every instance
     * shares it.
     */
    private static int refreshInterval = 60 * 1000;
    private Paint paint = new Paint();
    //时间戳
    private long lastRefreshTime = 0l;
    //历史数据处理
    private Handler historyHandler = null;
    //内边距
    private Padding padding;

    public StatePanelView(Context context) {
        this(context, null);
    }

    public StatePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // paint
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        paint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f));

    }

    /**
     * Resets the timestamp, so the first message is sent no sooner than 60 seconds after a handler
     * is installed; passing null stops the messages.
     */
    public void setHistoryHandler(Handler historyHandler) {
        lastRefreshTime = System.currentTimeMillis();
        this.historyHandler = historyHandler;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long currentTimeMillis = System.currentTimeMillis();
        // Example: with lastRefreshTime at 10,000 ms, a draw at 69,999 sends nothing, and a draw
        // at 70,000 sends the message and moves the mark to 70,000.
        if (currentTimeMillis - lastRefreshTime >= refreshInterval) {
            lastRefreshTime = currentTimeMillis;
            if (historyHandler != null) {
                historyHandler.sendEmptyMessage(0);
            }
        }

        int width = getWidth();
        int height = getHeight();
        // draw flags
        if (padding == null) {
            padding = new Padding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                    getPaddingBottom());
        } else {
            padding.left = getPaddingLeft();
            padding.top = getPaddingTop();
            padding.right = getPaddingRight();
            padding.bottom = getPaddingBottom();
        }

        // setChapterName does not invalidate, so a new name shows up on the next draw, whether
        // setPercent, setColor, setTextSize or the system causes it.
        String s = TextDrawUtils.ellipsizeText(paint, width, padding, chapterName);

        TextDrawUtils.drawTextLine(canvas, paint, height, padding, s);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        int height = 0;
        Padding padding = new Padding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        if (paint != null) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (mode != MeasureSpec.EXACTLY) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // Example: font top -10.5 and bottom 2.8 give 13.3, plus 0.5 and truncated to 13,
                // plus vertical padding. AT_MOST clamps this to the parent's limit; unspecified
                // uses it as is.
                int desiredHeight = padding.bottom + padding.top
                        + (int) (fontMetrics.bottom - fontMetrics.top + 0.5f);
                if (mode == MeasureSpec.AT_MOST) {
                    height = Math.min(desiredHeight, height);
                } else {
                    height = desiredHeight;
                }
            }
        }

        setMeasuredDimension(width, height);
    }

    public void setPercent(float percent) {
        this.percent = percent;


        invalidate();
    }

    private float percent;

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    private String chapterName;

    public void setColor(int color) {
        this.paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        this.paint.setTextSize(size);
        invalidate();
    }


}
