/*
 * Builds the text panel's paint and paddings from dimension resources and the reader settings.
 * Each padding method returns a new Padding, so callers may change the result freely. The title
 * padding adjusts the text padding for the page-turn offset and adds 4 dp on the right. The detail
 * padding combines the title's left and right with the text's top and bottom.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.graphics.Paint;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

/**
 * 文本页面辅助类
 * 
 */
public final class TextPanelHelper
{
    /**
     * @return 是否夜间模式
     */
    public static boolean isNightMode()
    {
        // Only the stored value 1 counts as night mode.
        return ReaderSettings.getInstance().getNightMode() == 1;
    }
    /**
     * 创建文本画笔
     * 
     * @return Paint
     */
    public static Paint createTextPaint()
    {
        final Paint paint = new Paint();
        // Anti-aliasing and dither smooth the drawn text.
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        
        paint.setColor(ReaderSettings.getInstance().getTextColor());
        paint.setTextSize(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_textsize));
        return paint;
    }
    /**
     * 创建文本资源内边距
     * 
     * @return Padding
     */
    public static Padding createTextPadding()
    {
        // Adding 0.5 before the cast rounds to the nearest pixel; the same horizontal value is
        // passed first and third, the vertical one second and fourth.
        int paddingLR = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f);
        int paddingTB = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_padding_tb) + 0.5f);
        Padding padding = new Padding(paddingLR, paddingTB, paddingLR, paddingTB);
        return padding;
    }
    /**
     * 创建标题内边距
     * 
     * @return Padding
     */
    public static Padding createTitlePadding()
    {
        Padding padding = TextPanelHelper.createTextPadding();
        PageTurnHelper pageTurnHelper = PageTurnHelper.getInstance();
        padding.left -= pageTurnHelper.left;
        padding.right += AppUtils.dpToPxRound(4.0F);
        return padding;
    }
    /**
     * @return whether the reading detail bar (time, battery, progress) is shown
     */
    public static boolean isDetailVisible()
    {
        return ReaderSettings.getInstance().showReadDetail;
    }
    /**
     * Padding of the reading detail bar: the title padding's sides, the text padding's top and
     * bottom.
     *
     * @return Padding
     */
    public static Padding getDetailPadding()
    {
        // Starting from the title padding keeps its shifted sides; only top and bottom are
        // replaced by the text padding's values.
        Padding padding = TextPanelHelper.createTitlePadding();
        Padding text = TextPanelHelper.createTextPadding();
        padding.top = text.top;
        padding.bottom = text.bottom;
        return padding;
    }
}
