/*
 * Static margin and header sizes in pixels, read from ReaderSettings once when the class is first
 * initialized. Later setting changes reach them only if these public fields are reassigned.
 */
package com.qd.smreader.bookread.text.textpanel;

import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

/**
 * 用于记录显示内容的边距信息
 */
public final class ReadMargins {
    public static int marginLeft = AppUtils.dpToPxRound(ReaderSettings.getInstance().getMarginLeft());
    public static int marginTop = AppUtils.dpToPxRound(ReaderSettings.getInstance().getMarginTop());
    public static int marginRight = AppUtils.dpToPxRound(ReaderSettings.getInstance().getMarginRight());
    public static int marginBottom = AppUtils.dpToPxRound(ReaderSettings.getInstance().getMarginBottom());
    public static int headerHeight = ReadDetailDrawHelper.getHeaderHeight();
}
