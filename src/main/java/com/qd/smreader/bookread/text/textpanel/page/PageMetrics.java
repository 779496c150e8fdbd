/*
 * Holds the page and font sizes used for layout. The constructor takes line and character spacing
 * from the reader settings and the screen size from the display metrics. width, height and the
 * view fields start at -1 and are not set in this class. getLineHeight and getVisibleLineCount
 * derive line sizes from these values.
 */
package com.qd.smreader.bookread.text.textpanel.page;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.ReadMargins;
import com.qd.smreader.common.StatusBarHelper;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

public final class PageMetrics {
    /** 字符间距*/
    public int charSpacing;

    private Context context;
    /** 字体大小*/
    public int fontSize;

    public float scale;

    public PageMetrics(Context param) {
        context = param;
        lineSpacing = ReaderSettings.getInstance().getLineSpacing();
        charSpacing = ReaderSettings.getInstance().getCharSpacing();
        screenWidth = AppUtils.getApplicationContextCompat().getResources()
                .getDisplayMetrics().widthPixels;
        screenHeight = AppUtils.getApplicationContextCompat().getResources()
                .getDisplayMetrics().heightPixels;
    }

    /**
     * 行间距
     */
    public int lineSpacing;

    /**
     * Example: fontSize 20 and lineSpacing 10 give 30.
     */
    public int getLineHeight() {
        return fontSize + lineSpacing;
    }

    /** The page's size, in pixels. */
    public int width = -1;
    public int height = -1;
    public int viewTop = -1;
    public int viewHeight = -1;
    public int viewWidth = -1;

    public int screenWidth = -1;
    public int screenHeight = -1;

    /**
     * Starts from the display height and subtracts the chapter name and header heights, both
     * margins, 10dp in scroll mode, 1.3 × fontSize × scale and one fontSize. Unless the reader is
     * in full screen it also subtracts the status bar, which requires context to be an Activity.
     * The remainder is divided by one scaled line plus spacing, and the count is capped at 3.
     * Example: 130px left, scale 1.5, fontSize 20 and spacing 10 give 130 / 40 = 3.
     */
    public int getVisibleLineCount() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float fontScale = getFontScale();
        float displayHeight = dm.heightPixels;
        int available = (int) (displayHeight - PageTextInfo.getInstance().getChapterNameHeight()
                - PageTextInfo.getInstance().getHeaderHeight()
                - ReadMargins.marginLeft
                - (ReaderSettings.getInstance().getPageMode() == 0
                ? AppUtils.dpToPxRound(10.0f) : 0)
                - ReadMargins.marginBottom
                - fontSize * fontScale * 0.4f - fontSize * fontScale * 0.9f) - fontSize;
        if (!ReaderSettings.getInstance().fullScreen) {
            available -= StatusBarHelper.getStatusBarHeight((Activity) context);
        }
        int lineNum = (int) (available / (fontSize * fontScale + lineSpacing));
        int maxLine = 3;
        if (lineNum > maxLine) {
            lineNum = maxLine;
        }
        return lineNum;
    }

    /**
     * Same rule as PageManager's title scale, but divided by this object's fontSize; the int
     * division gives a whole number.
     */
    public float getFontScale() {
        return (ReaderSettings.getInstance().getFontSize() + 12) > 60
                ? Float.valueOf(
                ApplicationInit.appContext.getResources().getDisplayMetrics().scaledDensity
                        * 60.0f
                        + 0.5f).intValue() / fontSize : 1.5f;
    }
}
