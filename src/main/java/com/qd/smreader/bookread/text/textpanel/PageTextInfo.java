/*
 * Process-wide holder for the text of the page being drawn, its per-character coordinates, the
 * paints, and the left and right header strings. Each string is kept both as given and as a
 * simplified-Chinese copy that is drawn while conversion is on. layoutText or setTextLayout must
 * run before drawText, which draws the stored positions and then a rule under the last line. The
 * header methods draw the reading-detail bar and chapter names from ReaderSettings and the helper
 * classes. Header and content heights are derived from the display metrics, ReadDetailDrawHelper
 * and the status bar height.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.common.StatusBarHelper;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 单例
 */
public class PageTextInfo {

    /**
     * Created lazily by getInstance under a lock on the class.
     */
    public static PageTextInfo INSTANCE = null;

    //text
    private String text;           //一页的文字
    /**
     * After layoutText this holds an x then a y for each character of the shaped text, two floats
     * per character.
     */
    private float[] positions;   // 页面每个字符的x y坐标
    private Paint textPaint;      //用于绘制的Paint
    private String shapedText;     //转成简体的繁体, 如果不开启简繁转换,就是一样text

    /**
     * drawHeader also passes this value to drawBatteryIcon as the battery fill level.
     */
    private float scale = 1;
    private float offset = 0;
    private boolean fitToWidth = false;
    private int mode = 2;

    private DisplayMetrics displayMetrics;

    //chapter_name
    private String headerLeftText;      //左标题
    private String headerRightText;     //右标题
    private String shapedHeaderLeftText;    // 转成简体的左标题繁体, 如果不开启简繁转换,就是一样text
    private String shapedHeaderRightText;   // 转成简体的右标题繁体, 如果不开启简繁转换,就是一样text

    private Paint headerPaint;    //绘制标题的画笔

    private float lineSpacing;

    private PageTextInfo() {
        headerPaint = TextPanelHelper.createTextPaint();
    }

    public static PageTextInfo getInstance() {
        if (INSTANCE == null) {
            synchronized (PageTextInfo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PageTextInfo();
                }
            }
        }
        return INSTANCE;
    }

    public final String getText() {
        return text;
    }

    public final float[] getPositions() {
        return positions;
    }

    /**
     * Stores the positions as given, without the line layout done by layoutText, and resets
     * shapedText to the raw text even while conversion is on.
     */
    public final void setTextLayout(String text, float[] positions) {
        this.positions = positions;
        this.text = text;
        shapedText = text;
    }

    /**
     * Turns one x value per character into x,y pairs, starting at startHeight and adding
     * lineHeight at each wrap, and returns the y one line below the last line. For x values 10,
     * 30, 10 with startHeight 50 and lineHeight 40, the pairs are (10,50), (30,50), (10,90) and
     * 130 is returned. The loop runs over the shaped text length, so the positions argument must
     * hold at least that many values.
     */
    public final float layoutText(String text, float[] positions, float startHeight, float lineHeight) {
        int len;
        float height = startHeight;
        if (ReaderSettings.getInstance().isChineseConversionEnabled() && !TextUtils.isEmpty(text)) {
            shapedText = AppUtils.toSimplifiedIfEnabled(text);
            this.positions = new float[shapedText.length() * 2];
            len = shapedText.length();
        } else {
            this.positions = new float[text.length() * 2];
            len = text.length();
            shapedText = text;
        }
        this.text = text;
        for (int index = 0; index < len; index++) {
            // A new line starts when x does not increase, unless the previous x equals
            // PageRenderer.LINE_BREAK_MARK.
            if (index > 0 && positions[index] <= positions[index - 1] && positions[index - 1] != PageRenderer.LINE_BREAK_MARK) {
                // 一行排满了, 另起一行
                height += lineHeight;
            }
            this.positions[index * 2] = positions[index];
            this.positions[index * 2 + 1] = height;
        }
        height += lineHeight;
        return height;
    }

    private Paint boldPaint;

    public final void drawText(Canvas canvas) {
        if (textPaint == null || TextUtils.isEmpty(text) || positions == null) {
            return;
        }
        canvas.drawPosText(ReaderSettings.getInstance().isChineseConversionEnabled() ? shapedText : text, positions, textPaint);
        // The bold paint is copied from textPaint once, on the first draw; only its color is
        // refreshed on later calls.
        if (boldPaint == null) {
            boldPaint = new Paint(textPaint);
            boldPaint.setFakeBoldText(true);// 仿真加粗
            boldPaint.setTextSize(120);
        }
        boldPaint.setColor(ReaderSettings.getInstance().getTextColor());
        Rect rect = PageTurnHelper.getPageInsets();
        // The rule sits a third of the text size below the y of the last character, which is the
        // final entry of positions. It runs from ReadMargins.marginTop to the canvas width minus
        // the right margin and the right page inset.
        float height = positions[positions.length - 1] + textPaint.getTextSize() / 3;
        canvas.drawLine(ReadMargins.marginTop,
                height, canvas.getWidth() - ReadMargins.marginRight - rect.right, height, boldPaint);
    }

    public final void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public final Paint getTextPaint() {
        return textPaint;
    }

    /**
     * Draws only while showReadDetail is on. It draws the time as HH:mm, starting at the canvas
     * width minus the right padding, 33 dp and 17 dp. Next it draws chapterMax on the left and
     * pageNO on the right through drawDetailLine, and finally the battery icon filled by the scale
     * field.
     */
    public final void drawHeader(Canvas canvas, String pageNO, String chapterMax) {
        if (ReaderSettings.getInstance().showReadDetail) {
            DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Paint timePaint = headerPaint;
            String time = format.format(new Date());
            // 时间
            if (canvas != null && timePaint != null && TextPanelHelper.isDetailVisible()) {
                timePaint.setColor(ReaderSettings.getInstance().getTextColor());
                int width = canvas.getWidth();
                int height = ReadDetailDrawHelper.getHeaderHeight();
                Padding padding = TextPanelHelper.getDetailPadding();
                float widthOfTime = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.0F);
                float widthOfBattery = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                getInstance();
                ReadDetailDrawHelper.drawAlignedText(canvas, timePaint, width, height, padding, time, getFooterHeight(),
                        widthOfTime, widthOfBattery);
            }
            ReadDetailDrawHelper.drawDetailLine(canvas, headerPaint, chapterMax, 0);
            ReadDetailDrawHelper.drawDetailLine(canvas, headerPaint, pageNO, 1);
            Paint batteryPaint = headerPaint;
            float level = scale;
            // 电池
            if (canvas != null && batteryPaint != null && TextPanelHelper.isDetailVisible()) {
                batteryPaint.setColor(ReaderSettings.getInstance().getTextColor());
                int width = canvas.getWidth();
                int height = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
                Padding padding = TextPanelHelper.getDetailPadding();
                float widthOfBattery = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                float heightOfBattery = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
                getInstance();
                ReadDetailDrawHelper.drawBatteryIcon(canvas, batteryPaint, width, height, padding, widthOfBattery,
                        heightOfBattery, level, getFooterHeight());
            }
        }
    }

    public final void drawLeftHeader(Canvas canvas) {
        if (ReaderSettings.getInstance().isShowChapterName()) {
            TextDrawUtils.drawChapterName(canvas, TextPanelHelper.createTextPaint(),
                    ReaderSettings.getInstance().isChineseConversionEnabled() ? shapedHeaderLeftText : headerLeftText);
        }
    }

    public final void drawRightHeader(Canvas canvas) {
        // Unlike drawLeftHeader, this skips drawing when the right header is empty.
        if (ReaderSettings.getInstance().isShowChapterName() && !TextUtils.isEmpty(headerRightText)) {
            TextDrawUtils.drawChapterName(canvas,
                    TextPanelHelper.createTextPaint(),
                    ReaderSettings.getInstance().isChineseConversionEnabled() ? shapedHeaderRightText : headerRightText);
        }
    }

    public final void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Setting a header resets its shaped copy to the raw string; refreshShapedText has to run
     * before a converted copy is drawn.
     */
    public final void setRightHeaderText(String headerRightText) {
        this.headerRightText = headerRightText;
        this.shapedHeaderRightText = headerRightText;
    }

    public final String getRightHeaderText() {
        return headerRightText;
    }

    public final void setLeftHeaderText(String headerLeftText) {
        this.headerLeftText = headerLeftText;
        this.shapedHeaderLeftText = headerLeftText;
    }

    public final String getLeftHeaderText() {
        return headerLeftText;
    }

    /**
     * The dimension is rounded to whole pixels; the result is 0 while chapter names are hidden.
     */
    public static float getChapterNameHeight() {
        return ReaderSettings.getInstance().isShowChapterName() ? (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f) : 0;
    }

    public static float getHeaderHeight() {
        return ReadDetailDrawHelper.getHeaderHeight();
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final float getScale() {
        return scale;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    public final float getOffset() {
        return offset;
    }

    /**
     * Screen height minus the header height and, outside full-screen mode, minus the cached status
     * bar height; it is 0 until setDisplayMetrics has been called. For example, 2000 px with a 60
     * px header and a 70 px status bar gives 1870.
     */
    public final int getContentHeight() {
        int height = 0;
        if (displayMetrics != null) {
            height = displayMetrics.heightPixels - ReadDetailDrawHelper.getHeaderHeight();
            if (!ReaderSettings.getInstance().fullScreen) {
                height -= StatusBarHelper.getCachedStatusBarHeight();
            }
        }
        return height;
    }

    /**
     * Used as the vertical shift for the time and battery: the status bar height outside
     * full-screen mode, otherwise 0.
     */
    private static int getFooterHeight() {
        int footerHeight = 0;
        if (!ReaderSettings.getInstance().fullScreen) {
            footerHeight += StatusBarHelper.getCachedStatusBarHeight();
        }
        return footerHeight;
    }

    public final void setFitToWidth(boolean fitToWidth) {
        this.fitToWidth = fitToWidth;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return mode;
    }

    public final float getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * 开关简繁转换时，要重新把text转成简中
     *
     * @param isText 是否同时转换正文
     */
    public final void refreshShapedText(boolean isText) {
        // 把左右标题繁转简
        if (!TextUtils.isEmpty(headerRightText)) {
            // Only non-empty strings are reconverted, so an empty header or text keeps whatever
            // shaped value it already holds.
            shapedHeaderRightText = AppUtils.toSimplifiedIfEnabled(headerRightText);
        }
        if (!TextUtils.isEmpty(headerLeftText)) {
            shapedHeaderLeftText = AppUtils.toSimplifiedIfEnabled(headerLeftText);
        }
        // 把章节的内容繁转简
        if (isText && !TextUtils.isEmpty(text)) {
            shapedText = AppUtils.toSimplifiedIfEnabled(text);
        }
    }
}
