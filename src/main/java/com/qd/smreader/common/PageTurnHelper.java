package com.qd.smreader.common;

import android.graphics.Rect;

/**
 * The reading page's geometry around its text: the margins added in page-turn mode, the insets of
 * the page, the content and turn areas, and the left shift of titles. It also carries the flag
 * that asks the reader to lay its pages out again after a style change.
 */
public final class PageTurnHelper {

    private static final PageTurnHelper INSTANCE = new PageTurnHelper();
    private static final Rect MARGINS = new Rect();
    private static final Rect PAGE_INSETS = new Rect();
    private static final Rect CONTENT_RECT = new Rect();
    private static final Rect TURN_RECT = new Rect();
    private static volatile boolean needReload;

    /** How far titles move left of the text's padding, in px. */
    public int left;

    private PageTurnHelper() {
    }

    public static PageTurnHelper getInstance() {
        return INSTANCE;
    }

    public static Rect getMargins() {
        return MARGINS;
    }

    public static Rect getPageInsets() {
        return PAGE_INSETS;
    }

    public static Rect getContentRect() {
        return CONTENT_RECT;
    }

    public static Rect getTurnRect() {
        return TURN_RECT;
    }

    public static void setNeedReload(boolean reload) {
        needReload = reload;
    }
}
