package com.qd.smreader.bookread.text.textpanel.page.layer;

import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageManager;

/**
 * The line step of PageManager.processPage, the last one. It leaves the page as it is and
 * passes it on.
 */
public final class LineHandler extends PageLayer {

    public LineHandler(PageManager pageManager) {
        super(pageManager);
    }

    @Override
    public final PageLayout draw(PageLayout pageLayout) {
        return pageLayout;
    }
}
