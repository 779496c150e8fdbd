/*
 * Runnable that copies a page's title-line flag onto that page's draw helper, and does nothing
 * when the page or its helper is null.
 */
package com.qd.smreader.bookread.text.textpanel;

import com.qd.smreader.bookread.text.textpanel.page.PageLayout;

final class PageLoadTask implements Runnable {
    final PageLayout page;
    final TextDraw drawView;

    PageLoadTask(TextDraw drawView, PageLayout page) {
        this.drawView = drawView;
        this.page = page;
    }

    @Override
    public final void run() {
        if (page != null && page.getDrawHelper() != null) {
            page.getDrawHelper().setTitleLine(page.hasTitleLine());
        }
    }
}
