/*
 * Public, mutable holder for a page's highlight flag, progress value and title.
 */
package com.qd.smreader.bookread.text.textpanel.page;

public final class PageInfo {

    public boolean highlighted = false;

    public float progress = 0.0f;

    public String title;

    public PageInfo(boolean highlighted, float progress, String title) {
        this.highlighted = highlighted;
        this.progress = progress;
        this.title = title;
    }
}
