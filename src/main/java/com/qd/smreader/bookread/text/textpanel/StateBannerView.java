/*
 * Draws a one-line reading status strip: the clock time, a progress percentage, a battery icon and
 * a chapter position such as 3/120. Setters store formatted text or raw values, and all of them
 * except setChapterInfo call invalidate. onDraw hands each item to ReadDetailDrawHelper with the
 * shared paint and the view's current padding. The constructor fills in the time, percent and
 * battery, so the first draw never sees a null string. onMeasure sizes the height to the taller of
 * the text line and the battery icon.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.util.AppUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StateBannerView extends View {

    private Padding padding;
    private Paint paint = new Paint();
    private float timeTextSize;
    private float batteryHeight;
    private float topOffset;

    public StateBannerView(Context context) {
        this(context, null);
    }

    public StateBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // paint
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        // The status text paint is 10sp, while the time gets its own 17dp size, passed to the
        // helper; each dp or sp value is converted to pixels once, here.
        paint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f));
        timeTextSize = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        batteryHeight = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
        topOffset = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.0f);

        setToNow();
        setPercent(0.0f);
        setBattery(0.0f);
    }

    /**
     * Formats the current time as 24-hour HH:mm in the default locale. The text changes only when
     * this is called again, so 09:05 stays shown until the next call.
     */
    public void setToNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeText = sdf.format(new Date());
        invalidate();
    }

    private String timeText;

    /**
     * Takes a fraction and shows it as a percent with one decimal: 0.4567 becomes 45.67 and is
     * formatted as 45.7%, and 0 gives 0.0%.
     */
    public void setPercent(float percent) {
        DecimalFormat df = new DecimalFormat("###0.0");
        percent = percent * 100;
        String percentString = df.format(percent);
        percentText = percentString + "%";
        invalidate();
    }

    private String percentText;

    /**
     * Stores the chapter position without invalidating, so the new numbers appear on the next
     * draw, whether another setter or the system triggers it.
     */
    public void setChapterInfo(int activeChapterOrder, int totalChapterCount) {
        chapterCount = totalChapterCount;
        chapterIndex = activeChapterOrder;

    }

    private int chapterIndex;
    private int chapterCount;

    /**
     * Stores the level unchanged and redraws; getBattery returns exactly this value, and onDraw
     * passes it to drawBatteryIcon.
     */
    public void setBattery(float percent) {
        battery = percent;
        invalidate();
    }

    private float battery;


    public final float getBattery() {
        return battery;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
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

        // time
        ReadDetailDrawHelper.drawAlignedText(canvas, paint, width, height, padding, timeText,
                0, topOffset, timeTextSize);

        // percent
        ReadDetailDrawHelper.drawModeText(canvas, paint, width, height, padding, percentText,
                0, 0, 0.0f);

        // battery
        ReadDetailDrawHelper.drawBatteryIcon(canvas, paint, width, height, padding, timeTextSize,
                batteryHeight, battery, 0);

        // Builds text such as 3/120 followed by the chapter unit string. It is drawn through
        // drawModeText like the percent, but with 2 instead of 0 as the mode argument.
        String text = chapterIndex + "/" + chapterCount + getResources().getString(R.string.chapter_unit_text);
        ReadDetailDrawHelper.drawModeText(canvas, paint, width, height, padding, text,
                0, 2, 0.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows standard default sizing; the height is computed only when the parent does
        // not fix it exactly.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = 0;
        Padding padding = new Padding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        if (paint != null) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (mode != MeasureSpec.EXACTLY) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = fontMetrics.bottom - fontMetrics.top;
                // the taller of the text line and the battery icon
                int desiredHeight = (int) ((batteryHeight > fontHeight ? batteryHeight : fontHeight) + 0.5f)
                        + (padding.top + padding.bottom);
                // Example: font height 14.2 and battery height 27 give 27.5, truncated to 27, plus
                // top and bottom padding of 4 each, so 35. Under AT_MOST 30 the result is 30; when
                // unspecified it stays 35.
                if (mode == MeasureSpec.AT_MOST) {
                    height = Math.min(desiredHeight, height);
                } else {
                    height = desiredHeight;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setColor(int color) {
        this.paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        this.paint.setTextSize(size);
        invalidate();
    }
}
