/*
 * Static drawing helpers for the reading-detail bar. They compute the header height, draw
 * vertically centered text aligned left, right or center, draw text left of the time and battery
 * area, and draw a battery icon from filled rectangles. drawDetailLine gathers the color, bar
 * height, padding and right-aligned text width, then hands them to drawDetailText, which
 * drawModeText also forwards to. The drawing methods return without drawing when the canvas or
 * paint is null, and they treat a null padding as zero on every side.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

/**
 * 封装一些页面绘制相关的方法
 */
public final class ReadDetailDrawHelper {

    /**
     * 获取页眉高度
     *
     * @return 页眉高度 像素
     */
    public static final int getHeaderHeight() {
        // While the detail bar is shown, this is its dimension rounded to whole pixels; otherwise
        // it is 2 dp in page-turn mode 1 and 0 in any other mode.
        return ReaderSettings.getInstance().showReadDetail ? (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f)
                : ReaderSettings.getInstance().getPageTurnMode() == 1 ? AppUtils.dpToPxRound(2) : 0;
    }

    /**
     * 在时间和电池所占宽度的左侧绘制文字
     *
     * @param canvas         画布
     * @param paint          画笔
     * @param WIDTH          画布宽度
     * @param HEIGHT         画布高度
     * @param rect           边距
     * @param text           文字
     * @param extra          纵向偏移
     * @param widthOfTime    时间宽度
     * @param widthOfBattery 电池宽度
     */
    public static void drawAlignedText(Canvas canvas, Paint paint, int WIDTH, int HEIGHT, Padding rect, String text, int extra, float widthOfTime, float widthOfBattery) {
        if (canvas == null || paint == null) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        int top = (rect != null ? rect.top : 0);
        int right = (rect != null ? rect.right : 0);
        int bottom = (rect != null ? rect.bottom : 0);
        // 计算绘制起点的X坐标
        float startWidth = WIDTH - right - widthOfTime - widthOfBattery;
        float y;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline centers the ascent in the bar height less the top and bottom padding, then
        // subtracts the leading and adds the top padding and extra. For example, ascent 30 in a 60
        // px bar with no padding, leading or extra gives 30 + (60 - 30) / 2 = 45.
        y = -fontMetrics.ascent;
        y = y + ((HEIGHT - top - bottom - y) / 2.0f);
        y = y - fontMetrics.leading + top + extra;
        canvas.drawText(text, startWidth, y, paint);
    }

    /**
     * 在阅读信息栏绘制一段文字, align 为 0 时靠左, 为 1 时靠右
     */
    public static void drawDetailLine(Canvas canvas, Paint paint, String text, int align) {
        if (canvas == null || paint == null || !TextPanelHelper.isDetailVisible()) {
            return;
        }
        paint.setColor(ReaderSettings.getInstance().getTextColor());
        int width = canvas.getWidth();
        int height = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
        Padding rect = TextPanelHelper.getDetailPadding();
        float textWidth = 0;
        // 靠右时按每个字符宽度向上取整累加出文字总宽
        if (align == 1 && text != null && text.length() > 0) {
            int length = text.length();
            float[] widths = new float[length];
            paint.getTextWidths(text, widths);
            for (int index = 0; index < length; index++) {
                textWidth += (float) (int) Math.ceil(widths[index]);
            }
        }
        // The content height is passed as the vertical shift, so the bar's text is drawn starting
        // at y equal to the content height.
        drawDetailText(canvas, paint, width, height, rect, text, PageTextInfo.getInstance().getContentHeight(), align, textWidth);
    }

    /**
     * 绘制文字, align 为 0 靠左, 1 靠右, 2 居中
     */
    public static void drawDetailText(Canvas canvas, Paint paint, int WIDTH, int HEIGHT, Padding rect, String text, int extra, int align, float textWidth) {
        if (canvas == null || paint == null) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        int left = (rect != null ? rect.left : 0);
        int top = (rect != null ? rect.top : 0);
        int right = (rect != null ? rect.right : 0);
        int bottom = (rect != null ? rect.bottom : 0);
        float x = 0;
        if (align == 0) {
            x = left;
        } else if (align == 1) {
            // Right alignment relies on the caller's textWidth, while centering measures the text
            // itself; align values other than 0, 1 and 2 leave x at 0.
            x = WIDTH - right - textWidth;
        } else if (align == 2) {
            x = (WIDTH - left - right - paint.measureText(text)) / 2.0f + left;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float ascent = -fontMetrics.ascent;
        // Uses the same centered-ascent baseline as drawAlignedText.
        canvas.drawText(text, x, (HEIGHT - top - bottom - ascent) / 2.0f + ascent - fontMetrics.leading + top + extra, paint);
    }

    /**
     * Draws text in the state banner, align 0 left, 1 right (textWidth needed), 2 centered, as
     * drawDetailText does.
     */
    public static void drawModeText(Canvas canvas, Paint paint, int WIDTH, int HEIGHT, Padding rect, String text, int extra, int align, float textWidth) {
        drawDetailText(canvas, paint, WIDTH, HEIGHT, rect, text, extra, align, textWidth);
    }

    /**
     * Draws the icon against the right padding edge: a 4 dp terminal at the right end, a
     * one-line-wide outline, and a fill of the inner width times scale, where 1 is full. For a 17
     * dp icon the inner width is 17 - 1.5 - 2.5 = 13 dp, so scale 0.5 fills 6.5 dp.
     */
    public static void drawBatteryIcon(Canvas canvas, Paint paint, int WIDTH, int HEIGHT, Padding rect, float widthOfBattery, float heightOfBattery, float scale, int extra) {

        if (canvas == null || paint == null) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        int right = (rect != null ? rect.right : 0);
        int top = (rect != null ? rect.top : 0);
        int bottom = (rect != null ? rect.bottom : 0);
        float x = WIDTH - right - widthOfBattery;
        // The body is centered in the bar height less the padding, then shifted by extra and a
        // fixed 2.5 px.
        float y = (HEIGHT - top - bottom - heightOfBattery) / 2 + top + extra + 2.5f;

        //电池大小
        float lineWidth = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1);
        float signWidth = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4);
        // 绘制电池正极凸起
        float addX = x + widthOfBattery - lineWidth;
        float addY = (heightOfBattery - signWidth) / 2 + y;
        canvas.drawRect(addX, addY, addX + lineWidth, addY + signWidth, paint);
        // 绘制电池主体框
        // 左边
        canvas.drawRect(x, y, x + lineWidth, y + heightOfBattery, paint);
        // 上边
        canvas.drawRect(x, y, x + widthOfBattery - lineWidth, y + lineWidth, paint);
        // 右边
        float rightX = x + widthOfBattery - 2 * lineWidth;
        canvas.drawRect(rightX, y, rightX + lineWidth, y + heightOfBattery, paint);
        // 下边
        float bottomY = y + heightOfBattery - lineWidth;
        canvas.drawRect(x, bottomY, x + widthOfBattery - lineWidth, bottomY + lineWidth, paint);
        // 绘制电池电量

        float levelLeft = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        float levelTop = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        float levelRight = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f);
        float levelBottom = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        float startY = levelTop + y;
        canvas.drawRect(x + levelLeft, startY, (widthOfBattery - levelLeft - levelRight) * scale + (levelLeft + x),
                startY + (heightOfBattery - levelTop - levelBottom), paint);
    }


}
