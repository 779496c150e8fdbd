/*
 * The result of PageWindow.findPageAt: a page index and a vertical offset, both starting at zero.
 */
package com.qd.smreader.bookread.text.textpanel.page;

/**
 * 在第{@link PageLocation#pageIndex}页，偏移量为{@link PageLocation#yOffset}
 */
public final class PageLocation {
    public float yOffset = 0;
    public int pageIndex = 0;
}
