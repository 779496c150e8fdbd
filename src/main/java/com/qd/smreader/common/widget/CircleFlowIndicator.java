/*
 * Draws a page indicator that takes its page count from a PageCountProvider, or uses 3 when none
 * is set. For six pages or fewer it draws one dot bitmap per page and marks the current page with
 * a selected bitmap that shows its 1-based number. For more pages it draws a centred
 * "current/total" label over a background bitmap that is stretched to the text width. selectPage
 * changes the index and redraws. onMeasure reserves width for at most six dot slots.
 */
package com.qd.smreader.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.app.handyreader.R;
import com.app.handyreader.ResourceIds;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.view.SuperView;
import com.qd.smreader.util.AppUtils;

public class CircleFlowIndicator extends SuperView implements PageFlowSource
{
	/** 描绘圆点外轮廓的画笔 */
	private final Paint strokePaint;
	
	/** 描绘圆点填充区域的画笔 */
	private final Paint fillPaint;
	
	/** 圆点之间的间距 */
	private int spacing = AppUtils.dpToPxRound(3);
	
	/** 当前焦点的圆点索引 */
	private int currentPage;
	
	/** 提供页面信息的数据源 */
	private PageCountProvider flowListener;
	
	/** 绘制文字的画笔 */
	private Paint textPaint;
	
	/** 用于展示页码信息的字符缓冲区 */
	private StringBuffer pageInfoBuffer;
	
	/**
	 * Kept so that onDraw can tint the page-info background the same way as the two dot paints.
	 */
	private ColorFilter colorFilter;

    /**
     * Extra pixels between dot bitmaps; at 0, each dot starts exactly one bitmap width after the
     * previous one.
     */
    private int gap = 0;
 
	public CircleFlowIndicator(final Context context)
	{
		super(context);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		applyColors(Color.WHITE, Color.WHITE);
	}

    public CircleFlowIndicator(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Attribute index 0 is the fill colour, 1 is the stroke colour and 2 is the spacing, with
        // white and the current spacing as defaults; the array is recycled once all three have
        // been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.styleableIds20);
        int fillColor = typedArray.getColor(0, Color.WHITE);
        int strokeColor = typedArray.getColor(1, Color.WHITE);
        spacing = typedArray.getInt(2, spacing);
        applyColors(fillColor,strokeColor);
        typedArray.recycle();
    }
	
	/**
	 * 应用轮廓与填充色到绘图工具。
	 * 
	 * @param fillColor 填充色
	 * @param strokeColor 轮廓色
	 */
	private void applyColors(final int fillColor, final int strokeColor)
	{
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(strokeColor);

		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(fillColor);
	}
	
	private static Paint createTextPaint()
	{
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(AppUtils.spToPx(12));
		paint.setColor(Color.WHITE);
		return paint;
	}


	/**
	 * Stores the filter for the page-info background and applies it at once to both dot paints,
	 * then redraws.
	 */
	@Override
	public void setColorFilter(ColorFilter cf)
	{
		this.colorFilter = cf;
		
		if (this.strokePaint != null)
		{
			this.strokePaint.setColorFilter(this.colorFilter);
		}
		if (this.fillPaint != null)
		{
			this.fillPaint.setColorFilter(this.colorFilter);
		}
		
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);

		Bitmap circleBitmap = null;

		// Falls back to 3 pages when no provider is set, the same default that onMeasure uses, so
		// the drawing matches the measured width.
		int pageCount = 3;
		if(flowListener != null)
			pageCount = flowListener.getPageCount();

		if(pageCount <= 6) {
			circleBitmap = ImageUtils.toBitmap(getContext().getResources().getDrawable(R.drawable.shelf_circle));
            // Horizontal step per dot; with a 30 px bitmap and gap 0, dot 2 starts at paddingLeft
            // + 60.
            int diff = circleBitmap.getWidth() + gap;
            for( int i = 0; i < pageCount && i < 6; i ++) {
                if (circleBitmap == null || circleBitmap.isRecycled())
                    continue;
                // The selected slot draws the selected bitmap instead of the plain dot and writes
                // the page number over it, centred on the plain bitmap's width, with the baseline
                // a full text size below the vertical middle minus 2 dp.
                if( i == currentPage){
                    Bitmap selectedBitmap = ImageUtils.toBitmap(getContext().getResources().getDrawable(R.drawable.shelf_circle_selected));

                    int left = getPaddingLeft() + diff * i ;
                    if (selectedBitmap != null && !selectedBitmap.isRecycled())
                        canvas.drawBitmap(selectedBitmap, left, (getHeight() - selectedBitmap.getHeight())/2, fillPaint);

                    if (textPaint == null)
                        textPaint = createTextPaint();
                    // The paint is created on first use and then reused, so later draws do not
                    // allocate a new one.
                    float textLength = textPaint.measureText("" + (currentPage + 1));
                    canvas.drawText("" + (currentPage + 1), left + (circleBitmap.getWidth() - textLength) / 2, (getHeight() - textPaint.getTextSize() )/ 2 + textPaint.getTextSize() - AppUtils.dpToPxRound(2), textPaint);

                } else{
                    int left = getPaddingLeft() + diff * i ;
                    canvas.drawBitmap(circleBitmap, left, (getHeight() - circleBitmap.getHeight())/2, strokePaint);
                }
			}
		}else{
			// 计算中间字符串的位置和长度，根据字符串宽度构造背景色图，最后将字符串绘制在背景色上。
			if (textPaint == null)
				textPaint = createTextPaint();
			
			// The buffer is reused across draws and emptied with delete, so no new buffer is
			// allocated on each frame.
			if (pageInfoBuffer == null)
				pageInfoBuffer = new StringBuffer("");
			else
			{
				final int length = pageInfoBuffer.length();
				pageInfoBuffer.delete(0, length);
			}
			// For example, currentPage 4 with pageCount 10 gives "5/10".
			final String pageInfo = pageInfoBuffer.append(currentPage + 1).append('/').append(pageCount).toString();
			
			final float channelLength = textPaint.measureText(pageInfo);

            // Centres the text in the view width, offset by the left padding.
            final float left = getPaddingLeft() + (getWidth() - channelLength) / 2;
			final float top = (getHeight() - textPaint.getTextSize()) / 2 + textPaint.getTextSize() - AppUtils.dpToPxRound(6) - 1;

			
			// The resource bitmap is decoded only once and then cached.
			if (pageInfoBackground == null)
			{
				pageInfoBackground = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.bookshelf_pageinfo_bg)).getBitmap();
			}
			
			// Rescales only when the measured text width changes, making the background 12 dp
			// wider than the text and keeping its height; the scaled bitmap replaces the cached
			// one.
			if (lastTextWidth != channelLength)
			{
				lastTextWidth = channelLength;
				pageInfoBackground = Bitmap.createScaledBitmap(pageInfoBackground, (int) channelLength + AppUtils.dpToPxRound(12), pageInfoBackground.getHeight(), true);
			}
			
			if (!ImageUtils.isRecycled(pageInfoBackground))
			{
				// The colour filter goes on the text paint only while the background is drawn and
				// is removed before the text is drawn, so the label itself stays untinted.
				textPaint.setColorFilter(this.colorFilter);
				canvas.drawBitmap(pageInfoBackground, (getWidth() - pageInfoBackground.getWidth()) / 2, getPaddingTop() + AppUtils.dpToPxRound(1), textPaint);
				textPaint.setColorFilter(null);
			}
            canvas.drawText(pageInfo, left, top, textPaint);
        }
	}

	/**
	 * Cached page-info background; after the first resize it holds the scaled copy.
	 */
	private Bitmap pageInfoBackground = null;

	/**
	 * Text width that the cached background was last scaled for; 0 makes the first label trigger a
	 * rescale.
	 */
	private float lastTextWidth = 0;

	/**
	 * Sets the highlighted 0-based index and schedules a redraw.
	 */
	public final void selectPage(final int currentPage)
	{
		this.currentPage = currentPage;
		invalidate();
	}

	/**
	 * Unlike selectPage, this does not invalidate, so the new index appears only at the next
	 * redraw.
	 */
	public void setPosition(final int index)
	{
		this.currentPage = index;
	}

	/**
	 * Width is the padding plus 19 dp per slot, for at most six slots, plus 3 dp. For example, 4
	 * pages need 79 dp plus padding, and 10 pages are capped at 117 dp. AT_MOST limits the width
	 * to the offered size. Height is 30 dp unless the parent gives an EXACTLY size.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		final int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		final int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

		int pageCount = 3;
		if(flowListener != null)
			pageCount = flowListener.getPageCount();

		if(pageCount > 6) {
			pageCount = 6;
		}

		// Determine width
		int width = getPaddingLeft() + getPaddingRight() + pageCount * AppUtils.dpToPxRound(19) + AppUtils.dpToPxRound(3);
		if (specModeWidth == MeasureSpec.AT_MOST)
		{
			width = Math.min(width, specSizeWidth);
		}

		// Determine height
		final int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
		final int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		int height = AppUtils.dpToPxRound(30);
		if (specModeHeight == MeasureSpec.EXACTLY)
		{
			height = specSizeHeight;
		}

		setMeasuredDimension(width, height);
	}

    /**
     * Changes the colour of the selected-dot paint and redraws.
     */
    public void setFillColor(final int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
         invalidate();
    }

    /**
     * Only stores the provider; it neither re-measures nor redraws, so callers trigger those
     * themselves if the count changes.
     */
    public void setGetViewFlowListener(PageCountProvider listener)
    {
        flowListener = listener;
    }

    /**
     * forceLayout makes the next layout pass re-measure this view, because the page count that
     * sets its width may have changed while it was hidden.
     */
    @Override
    public void setVisibility(int visiable)
    {
        super.setVisibility(visiable);
        forceLayout();
    }
}
