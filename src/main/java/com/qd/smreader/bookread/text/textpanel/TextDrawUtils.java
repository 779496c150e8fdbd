/*
 * Helpers that draw a single line of text, such as the chapter name, on a reader page canvas.
 * drawChapterName reads the text color and dimension resources and reserves room at the right. It
 * shortens the name with ellipsizeText and hands it to drawTextLine, which centers the text's
 * ascent vertically inside its padded height.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

/**
 * 章节名绘制工具
 */
public final class TextDrawUtils 
{
    /**
     * 裁剪文字，并在末尾加上三个点
     *
     * @param paint Paint
     * @param width 视图宽度
     * @param padding 视图内边距
     * @param text  待裁剪的文本
     * @return 裁剪后的文本
     */
    public static String ellipsizeText(
    	final Paint paint, 
    	final int width, 
    	final Padding padding,
    	String text) 
    {
        // A null paint or empty text comes back unchanged.
        if (paint != null && !TextUtils.isEmpty(text)) 
        {
            float measureTextWidth = width;
            String str = "...";

            // A null padding subtracts nothing, leaving the full width available.
            measureTextWidth -= padding != null ? padding.left : 0;
            measureTextWidth -= padding != null ? padding.right : 0;
            // Text that fits is returned as is; otherwise the loop looks for the first prefix
            // whose width with the dots reaches the limit.
            if (paint.measureText(text) >= measureTextWidth) {
                int count = text.length();
                for (int i = 0; i < count; i++) 
                {
                    String t = text.substring(0, i) + str;
                    if (paint.measureText(t) >= measureTextWidth) 
                    {
                        if (i - 1 >= 0) 
                        {
                            // Keeping i-1 characters gives the longest prefix that still fit: if
                            // "AB..." fits but "ABC..." does not at i=3, the result is "AB...".
                            // When even "..." alone is too wide, i=0 is passed over and i=1
                            // returns just "...".
                            text = text.substring(0, i - 1) + str;
                            return text;
                        }
                    }
                }
            }
        }
        // If every shortened prefix fits although the whole text did not, the text comes back
        // without dots.
        return text;
    }
    /**
     * 绘制章节名
     *
     * @param canvas Canvas
     * @param paint Paint
     * @param chapterName 章节名
     */
    public static void drawChapterName(final Canvas canvas, final Paint paint, final String chapterName) 
    {
        // Drawn in day and night mode alike; the callers check the show-chapter-name setting.
        if (canvas != null && paint != null) 
        {
            paint.setColor(ReaderSettings.getInstance().getTextColor());
            int width = canvas.getWidth();
            // Adding 0.5 before the int cast rounds each pixel dimension to the nearest whole
            // pixel.
            int chapterHeight = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);
            int paddingLR = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f);
            int paddingBottom = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_padding_tb) + 0.5f);
            Padding padding = new Padding(paddingLR, paddingBottom, paddingLR, 0);
            PageTurnHelper pageTurnHelper = PageTurnHelper.getInstance();
            // Same adjustment as TextPanelHelper.createTitlePadding: left moves by the page-turn
            // offset and right grows by 4 dp.
            padding.left -= pageTurnHelper.left;
            padding.right += AppUtils.dpToPxRound(4.0F);
            
            float widthBattery = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.0F);
            float widthPower = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            // The 33 dp and 17 dp widths named battery and power are taken off the canvas width
            // before the padding is applied, so the name is cut short of that area.
            String chapter = ellipsizeText(paint, (int) (width - widthBattery - widthPower), padding, chapterName);
            drawTextLine(canvas, paint, chapterHeight, padding, chapter);
        }
    }
    /**
     * 绘制文本
     *
     * @param canvas Canvas
     * @param paint Paint
     * @param height 文本高度
     * @param padding 视图内边距
     * @param text 待绘制的文本
     */
    public static void drawTextLine(
    	final Canvas canvas, 
    	final Paint paint, 
    	final int height,
    	final Padding padding,
    	final String text) 
    {
        if (canvas != null && paint != null && text != null) 
        {
            int paddingLeft = padding != null ? padding.left : 0;
            int paddingTop = padding != null ? padding.top : 0;
            int paddingBottom = padding != null ? padding.bottom : 0;

            float x = paddingLeft;

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The ascent is centered in the height left after the paddings, then added back to
            // reach the baseline: height 40, top 0, bottom 10, ascent -12, leading 0 gives
            // (40-0-10-12)/2+12 = 21.
            float y = (height - paddingTop - paddingBottom - (-fontMetrics.ascent)) / 2 + (-fontMetrics.ascent) - fontMetrics.leading + paddingTop;
            
            canvas.drawText(text, x, y, paint);
        }
    }
}
